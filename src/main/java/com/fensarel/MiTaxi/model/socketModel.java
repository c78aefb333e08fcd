/*
 * Parses a ride status payload into flat strings: booking, car and customer ids, fields from the
 * nested driver object, the driver's car type, the request id and the status. Optional keys that
 * are missing become "", while a missing required key stops parsing.
 */
package com.fensarel.MiTaxi.model;

import com.fensarel.MiTaxi.view.AppController;

import org.json.JSONObject;

public class socketModel {

	public String 
		booking_id,
		car_number,
		customer_id,
		requestID,
		status,
		driver_area_id,
		driver_area_time,
		driver_code,
		driver_email,
		driver_first_name,
		driver_id,
		driver_isconnected,
		driver_islogged,
		driver_last_name,
		driver_last_update,
		driver_lat,
		driver_lng,
		driver_manually_area,
		driver_mapTime,
		driver_status,
		driver_car_id,
		driver_car_name,
		driver_unreachable,
		uToken;
	
	
	public void populateRideStatus(JSONObject rideObj) {
		try{
			// booking_id, car_number and customer_id are required. If any one is missing,
			// getString throws a JSONException that is caught at the end, and every later field,
			// requestID and status included, stays unset.
			booking_id = rideObj.getString("booking_id");
			car_number = rideObj.getString("car_number");
			customer_id = rideObj.getString("customer_id");
			
			
			// A payload without a driver object also throws here, which skips requestID and
			// status.
			JSONObject driverObj = rideObj.getJSONObject("driver");
				if(driverObj!= null)
				{
					driver_area_id = driverObj.has("area_id")?driverObj.getString("area_id"):"";
					driver_area_time = driverObj.has("area_time")?driverObj.getString("area_time"):"";
					driver_code = driverObj.has("code")?driverObj.getString("code"):"";
					driver_email = driverObj.has("email")?driverObj.getString("email"):"";
					driver_first_name= driverObj.has("first_name")?driverObj.getString("first_name"):"";
					driver_id= driverObj.has("id")?driverObj.getString("id"):"";
					driver_isconnected = driverObj.has("isconnected")?driverObj.getString("isconnected"):"";
					driver_islogged = driverObj.has("islogged")?driverObj.getString("islogged"):"";
					driver_last_name = driverObj.has("last_name")?driverObj.getString("last_name"):"";
					driver_last_update = driverObj.has("last_update")?driverObj.getString("last_update"):"";
					driver_lat = driverObj.has("rlat")?driverObj.getString("rlat"):"";
					driver_lng = driverObj.has("rlng")?driverObj.getString("rlng"):"";
					driver_manually_area = driverObj.has("manually_area")?driverObj.getString("manually_area"):"";
					driver_mapTime = driverObj.has("mapTime")?driverObj.getString("mapTime"):"";
					driver_status = driverObj.has("status")?driverObj.getString("status"):"";
					driver_unreachable = driverObj.has("unreachable")?driverObj.getString("unreachable"):"";
					
					
					// Has its own try block, so a malformed car_type loses only the car fields and
					// parsing goes on to requestID and status. For example, car_type
					// {"type":{"id":"3","name":"Sedan"}} gives driver_car_id "3" and
					// driver_car_name "Sedan".
					try{
					if(driverObj.has("car_type")){
						JSONObject carObj= driverObj.getJSONObject("car_type");
						if(carObj.has("type")){
							carObj =carObj.getJSONObject("type");
							driver_car_id = carObj.has("id")?carObj.getString("id"):"";
							driver_car_name = carObj.has("name")?carObj.getString("name"):"";
							
							
							// The car id and name are also written to the AppController singleton,
							// so they persist even when this object is discarded, as the socket
							// handlers do.
							AppController.getInstance().driver_car_id = driver_car_id;
							AppController.getInstance().driver_car_name = driver_car_name;
														
						}
						
					}}catch(org.json.JSONException je){}
					
					
				}
				
			
			requestID = rideObj.has("requestID")? rideObj.getString("requestID"):"";
			status = rideObj.has("status")?rideObj.getString("status"):"";
		}catch(org.json.JSONException e)
		{}
	}

}
