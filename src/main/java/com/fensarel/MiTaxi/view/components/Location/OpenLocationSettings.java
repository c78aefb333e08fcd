/*
 * Checks whether the GPS or the network location provider is enabled and, if neither is, shows a
 * dialog whose positive button opens the system's location settings. A static reference to the
 * last dialog stops a second one from opening while the first is still on screen.
 */
package com.fensarel.MiTaxi.view.components.Location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Asks the user to turn location on when no provider is enabled; one question at a time.
 */
public class OpenLocationSettings {
    /**
     * Static, so the check in openSettings covers dialogs opened from any instance or context, not
     * just this object.
     */
    private static AlertDialog dialog;

    public void openSettings(final Context con) {
        LocationManager manager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough to skip the dialog. The && binds tighter than ||, so
        // the last line means that an earlier dialog exists and is still visible.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(con)
                .setMessage("Location is turned off. Turn it on to find your pickup.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // This only launches the settings screen. Nothing is rechecked when the
                        // user comes back, until openSettings is called again.
                        con.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
