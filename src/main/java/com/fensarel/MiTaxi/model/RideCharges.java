/*
 * Holds a ride's extra charge amounts as decimal strings that default to "0.00", plus the actual
 * rate and the actual destination.
 */
package com.fensarel.MiTaxi.model;

public class RideCharges {
    public String GateMeet = "0.00";
    public String Others = "0.00";
    public String Tips = "0.00";
    public String TollRoute = "0.00";
    public String WaitingTime = "0.00";
    public String actual_rate = "0";
    public String actual_destination = "";
}
