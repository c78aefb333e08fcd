/*
 * Stand-in for Google Play services' maps API (the map renderer can't be had here).
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    public GoogleMapOptions zOrderOnTop(boolean onTop) {
        return this;
    }
}
