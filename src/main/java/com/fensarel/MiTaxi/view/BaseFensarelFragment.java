/*
 * Base fragment whose checkConnection shows an error dialog with the connection message when
 * AppController reports no network, and does nothing otherwise.
 */
package com.fensarel.MiTaxi.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.components.SweetAlert.SweetAlertDialog;

public class BaseFensarelFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void checkConnection() {
		// Calls getActivity(), so the fragment must be attached when this runs.
		if (!AppController.getInstance().isNetworkStatusAvialable(
				getActivity().getApplicationContext())) {
			new SweetAlertDialog(getActivity(),
					SweetAlertDialog.ERROR_TYPE).setTitleText(" ").setContentText(
					getResources().getString(
							R.string.connection_dialog_title)).show();
		}
	}
}
