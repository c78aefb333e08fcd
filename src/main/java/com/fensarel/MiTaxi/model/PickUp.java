package com.fensarel.MiTaxi.model;

/**
 * One of the customer's known pickup places (home, work, previous) with its coordinates as text.
 */
public class PickUp {
    public String pck_up_lat;
    public String pck_up_long;
    public String pick_up_location;
}
