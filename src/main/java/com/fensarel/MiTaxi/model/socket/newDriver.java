/*
 * Parses a driver location update. Booking id, customer id and ETA default to "", and lat and lng
 * are read from the nested driver_cord object.
 */
package com.fensarel.MiTaxi.model.socket;

import org.json.JSONObject;

public class newDriver {

	public String 
		booking_id,
		customer_id,
		lat,
		lng,
		eta;
	
	public JSONObject driver_cord;
	
	public void populatenewDriver(JSONObject response)
	{ 
		try{
		if(response!=null){
			
			booking_id = response.has("booking_id")?response.getString("booking_id"):"";
			customer_id = response.has("customer_id")?response.getString("customer_id"):"";
			eta = response.has("eta")?response.getString("eta"):"";
			
			if(response.has("driver_cord")){
				
				driver_cord = response.getJSONObject("driver_cord");
				
				// lat and lng are assigned only when present, so otherwise they stay null on a new
				// object. A null response leaves every field unset.
				if(driver_cord.has("lat")){
					lat = driver_cord.getString("lat");
				}
				
				if(driver_cord.has("lng")){
					lng = driver_cord.getString("lng");
				}
				
			}
			
		}}catch(Exception e){}
		
	}
}
