/*
 * Base activity that removes the title bar, locks portrait orientation, and keeps one progress
 * dialog that callers show and hide around slow work.
 */
package com.fensarel.MiTaxi.view;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.components.SweetAlert.SweetAlertDialog;
import com.fensarel.MiTaxi.view.components.SweetAlert.SweetProgressDialog;

public class BaseFensarelActivity extends FragmentActivity {
	private ProgressDialog dialog;
	private SweetProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any subclass calls setContentView, since Android only accepts window
		// features before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void showProgressDialog() {
		// Built once and reused; the color, the title and the non-cancelable flag are reapplied on
		// every show.
		if (pDialog == null) {
			pDialog = new SweetProgressDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		}
		pDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.AccentColor));
		pDialog.setTitleText(getResources().getString(
				R.string.loding_progress_message));
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void hidProgrssDialog() {
		// Does nothing if the dialog was never created or is not showing.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

	}
}
