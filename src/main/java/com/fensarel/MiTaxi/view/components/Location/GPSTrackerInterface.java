/*
 * Callback contract for receiving a latitude and longitude pair.
 */
package com.fensarel.MiTaxi.view.components.Location;

public interface GPSTrackerInterface {
    public void setLATLNG(double lat, double lng);
}
