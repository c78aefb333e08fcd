/*
 * Stand-in for Google Play services' maps model (the map renderer can't be had here): a marker
 * image, the drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
