/*
 * Stand-in for Google Play services' maps API (the map renderer can't be had here): a change of
 * the camera, applied to the position it starts from.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}
