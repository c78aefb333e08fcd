/*
 * Starts a LocationHandler with itself as the listener as soon as it is constructed. It passes the
 * latitude and longitude of each location reported through locationDidUpdate to the
 * GPSTrackerInterface, and ignores failures.
 */
package com.fensarel.MiTaxi.view.components.Location;

import android.content.Context;
import android.location.Location;

import com.fensarel.MiTaxi.presenter.interfaces.home.LocationInterface;

/**
 * Takes one location fix through LocationHandler and hands its coordinates to the caller.
 */
public class GPSTracker implements LocationInterface {
    private final GPSTrackerInterface callback;

    public GPSTracker(Context context, GPSTrackerInterface callback) {
        this.callback = callback;
        // callback is assigned first because tracking begins inside the constructor, and an update
        // must never find the field unset.
        new LocationHandler(context, this).startTracking(false);
    }

    @Override
    public void locationDidUpdate(Location location) {
        callback.setLATLNG(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void locationDidFail() {
    }
}
