/*
 * A SweetAlertDialog under its own name; the constructor passes both arguments through unchanged.
 */
package com.fensarel.MiTaxi.view.components.SweetAlert;

import android.content.Context;

/**
 * The progress form of SweetAlertDialog.
 */
public class SweetProgressDialog extends SweetAlertDialog {

    public SweetProgressDialog(Context context, int alertType) {
        super(context, alertType);
    }
}
