/*
 * Obtains a location fix through Google Play services' fused location provider and passes it to a
 * LocationInterface. startTracking builds and connects a GoogleApiClient, onConnected requests
 * high-accuracy updates, and the first non-null fix disconnects the client and is forwarded.
 * currentlyProcessingLocation prevents overlapping attempts. It is cleared when a fix arrives,
 * when the connection fails, when requesting updates throws, or when Play services is unavailable.
 */
package com.fensarel.MiTaxi.view.components.Location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fensarel.MiTaxi.presenter.interfaces.home.LocationInterface;

public class LocationHandler implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private LocationInterface locationInterface;

    private LocationRequest locationRequest;
    // Stores the current instantiation of the location client in this object
    private GoogleApiClient locationClient;
    private static final String TAG = "LocationService";

    private Context context;

    /**
     * True from startTracking until the attempt ends; while set, further startTracking calls only
     * overwrite isFirstLaunch.
     */
    private boolean currentlyProcessingLocation = false;

    boolean isFirstLaunch = false;

    /**
     * Leaves context and the listener null, and connect and onLocationChanged both use them.
     */
    public LocationHandler() {

    }

    public LocationHandler(Context context, LocationInterface handler) {
        locationInterface = handler;
        this.context = context;
    }

    /**
     * The flag is written on every call, even when an attempt is already running.
     */
    public void startTracking(boolean t) {
        isFirstLaunch = t;
        if (!currentlyProcessingLocation) {
            currentlyProcessingLocation = true;
            connect();
        }
    }

    private void connect() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        // Any other result ends the attempt without calling the listener, so a later startTracking
        // can try again.
        if (resultCode == ConnectionResult.SUCCESS) {

            // A new client is built for each attempt; this object registers for both connection
            // outcomes, so the flow continues in onConnected or onConnectionFailed.
            locationClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            if (!locationClient.isConnected()
                    || !locationClient.isConnecting()) {
                locationClient.connect();
            }
        } else {
            currentlyProcessingLocation = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (null != location) {
            // Tracking is stopped before the listener runs, so the listener can call startTracking
            // again to begin a fresh attempt.
            stopLocationUpdates();
            locationInterface.locationDidUpdate(location);
        }

    }

    /**
     * Clearing the flag before the connection check lets a new attempt start even when the client
     * never connected.
     */
    private void stopLocationUpdates() {
        currentlyProcessingLocation = false;
        if (locationClient != null && locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {

            // Request high-accuracy updates every 500 ms; the first fix stops tracking
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(500);
            locationRequest.setFastestInterval(500);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // This object is the LocationListener, so fixes arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);

        } catch (Exception e) {
            // Ends the attempt, so tracking can be started again.
            stopLocationUpdates();
        }
    }

    /**
     * A suspension leaves the flag set, so startTracking will not reconnect until a fix or a
     * failure clears it.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Clears the flag so that a later startTracking can retry.
        stopLocationUpdates();
    }

}
