/*
 * Stand-in for Google Play services' maps API (the map renderer can't be had here): the region
 * that the camera shows in the map's viewport.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion region;

    Projection(LatLng center, float zoom) {
        double lngHalf = 360.0 * GoogleMap.viewWidth / 256 / Math.pow(2, zoom) / 2;
        double latHalf = 360.0 * GoogleMap.viewHeight / 256 / Math.pow(2, zoom) / 2;
        region = new VisibleRegion(new LatLngBounds(
                new LatLng(center.latitude - latHalf, center.longitude - lngHalf),
                new LatLng(center.latitude + latHalf, center.longitude + lngHalf)));
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }
}
