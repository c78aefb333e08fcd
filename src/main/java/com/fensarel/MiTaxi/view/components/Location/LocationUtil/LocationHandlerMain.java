/*
 * Reads the device location through the fused provider. It requests high-accuracy updates every 20
 * seconds and keeps only the first fix that is accurate to under 100 meters. startTracking
 * connects a GoogleApiClient, and onConnected requests the updates. An accepted fix disconnects
 * the client and goes to LocationMainInterface, while fixes at 100 meters or worse are ignored and
 * updates continue. currentlyProcessingLocation prevents overlapping attempts and is cleared only
 * by an accepted fix or a failed connection.
 */
package com.fensarel.MiTaxi.view.components.Location.LocationUtil;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fensarel.MiTaxi.presenter.interfaces.home.LocationMainInterface;

public class LocationHandlerMain implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private LocationMainInterface locationInterface;

    private LocationRequest locationRequest;
    // Stores the current instantiation of the location client in this object
    private GoogleApiClient locationClient;
    private static final String TAG = "LocationService";

    private Context context;

    /**
     * Set by startTracking and cleared in stopLocationUpdates; while true, startTracking changes
     * nothing except isFirstLaunch.
     */
    private boolean currentlyProcessingLocation = false;

    boolean isFirstLaunch = false;



    public LocationHandlerMain(Context context, LocationMainInterface handler) {
        locationInterface = handler;
        this.context = context;
    }

    public void startTracking(boolean t) {
        isFirstLaunch = t;
        if (!currentlyProcessingLocation) {
            currentlyProcessingLocation = true;
            connect();
        }
    }

    private void connect() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // When Play services is not available nothing is built and the flag stays set, so later
        // startTracking calls do nothing.
        if (resultCode == ConnectionResult.SUCCESS) {

            // A new client is built for each attempt, and this object receives both connection
            // outcomes.
            locationClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            if (!locationClient.isConnected() || !locationClient.isConnecting()) {
                locationClient.connect();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only accept fixes more accurate than 100 meters
        if (null != location && location.getAccuracy() < 100) {
            // Example: a fix with accuracy 35.0 is accepted and ends tracking, while 150.0 is
            // dropped and the next update comes about 20 seconds later.
            stopLocationUpdates();
            locationInterface.locationDidUpdate(location);
        }

    }

    private void stopLocationUpdates() {
        // Clearing the flag first lets the listener's callback start another attempt.
        currentlyProcessingLocation = false;

        if (locationClient != null && locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Request high-accuracy updates every 20 seconds
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(20000L);
        locationRequest.setFastestInterval(20000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fixes keep arriving in onLocationChanged on this object until one passes the accuracy
        // check.
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    /**
     * A suspension leaves the flag set and the client in place.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Clears the flag so that startTracking can try again.
        stopLocationUpdates();
    }


}
