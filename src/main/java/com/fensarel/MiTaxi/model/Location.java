/*
 * Holds a pickup or drop-off point and turns it into an HTML display string. Airport points
 * (airport_id non-null and not "0") show flight number and terminal; others show intersection,
 * area, apartment and buzz code. Each optional part is skipped when null, "" or the literal
 * "null". getAddressColor marks airport points black and all others red.
 */
package com.fensarel.MiTaxi.model;

import com.google.android.gms.maps.model.LatLng;

public class Location {
	public String address = "";
	public String airport_id;
	public String buzz_code = "";
	public String apt = "";
	public String area_id;
	public String major_intersection;
	public String terminal = "";
    public String area;

    public String flight_number = "";
	
	public String ariport_url = "";
	public LatLng coordinate = null;

	/**
	 * Example: airport_id "5", flight_number "123", terminal "" gives address + "<b><br>Flight
	 * number:</b> 123" with no terminal part.
	 */
	public String getAddress(){
		String st = address;
		if (airport_id != null && !airport_id.equals("0")){
			if (this.flight_number != null && !this.flight_number.equals("null") && !this.flight_number.equals("")){
				st = st + "<b><br>Flight number:</b> " + this.flight_number;
			}
			if (this.terminal != null && !this.terminal.equals("null")&& !this.terminal.equals("")){
				st = st + " <b>Terminal: </b>" + this.terminal;
			}
		} else {
			if (this.major_intersection != null && !this.major_intersection.equals("null") && !this.major_intersection.equals("")){
				st = st + "<br><b>Intersection: </b>" + this.major_intersection;
			}
            // Uses area, not area_id.
            if (this.area != null && !this.area.equals("null") && !this.area.equals("")){
                st = st + "<b> Area: </b>" + this.area;
            }
			if (this.apt != null && !this.apt.equals("null") && !this.apt.equals("")){
				st = st + "<b><br>Apt/room:</b> " + this.apt;
			}
			if (this.buzz_code != null && !this.buzz_code.equals("null") && !this.buzz_code.equals("")){
				st = st + " <b>Buzz code:</b> " + this.buzz_code;
			}		
		}
		
		return st;
	}
	/**
	 * Null and "0" both give "red", matching the non-airport branch of getAddress.
	 */
	public String getAddressColor(){
		
		String color;
		if (this.airport_id != null){
			if (!this.airport_id.equals("0")){
				color = "black";
			} else {
				color = "red";
			} 
		} else {
			color = "red";
		}
		return color;
	}
}
