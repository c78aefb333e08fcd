/*
 * Fills a driver's profile fields from a JSON object, defaulting missing string keys to "" and a
 * missing photo to null. When car_type.type has no photo, the car photo and type name are copied
 * from the driver last stored in AppController. The type's code is written into the shared
 * historydriver_car_name, which HistoryBooking also sets. An exception stops filling at that
 * point, and fields assigned before it keep their new values.
 */
package com.fensarel.MiTaxi.model;

import com.fensarel.MiTaxi.view.AppController;

import org.json.JSONObject;

public class HistoryDriver {
	public String email;
	public String photo = "";
	public String first_name;
	public String lat;
	public String lng;
	public CarType type_car;
	public String car_number;
	public String cartype, carPhoto;
	public String code;
	public String id;
	public String last_name;
	public String title;
	public String rating = "0";
	public String address;
	public String phone;
	public String user_type;
	public String token;
	public String car_id;
	public String provincial_number;
	
	/**
	 * A null response leaves every field unchanged.
	 */
	public void populateDriver(JSONObject response) {
		if (response != null) {
			try {
			
				JSONObject car = null;
				email = response.has("email") ? response.getString("email") : "";
				first_name = response.has("first_name") ? response.getString("first_name") : "";
				code = response.has("code") ? response.getString("code") : "";	
				id = response.has("id") ? response.getString("id") : "";
				last_name = response.has("last_name") ? response.getString("last_name") : "";
				phone = response.has("phone") ? response.getString("phone") : "";
				// If driver_cord is present but lacks lat or lng, the exception skips every later
				// field, including user_type, token, car_id and provincial_number.
				lat = response.has("driver_cord") ? response.getJSONObject("driver_cord").getString("lat") : "";
				lng = response.has("driver_cord") ? response.getJSONObject("driver_cord").getString("lng") : "";
				title = response.has("title") ? response.getString("title") : "";
				address = response.has("address") ? response.getString("address") : "";
				// photo becomes null here rather than the "" set by its initialiser when the key
				// is missing.
				photo = response.has("photo") ? response.getString("photo") : null;
				if (response.has("car_type"))
					car = response.getJSONObject("car_type");
				if (car != null && car.has("type")) {
					JSONObject type_car = car.getJSONObject("type");
					// When a photo is present, a "name" key is also required, otherwise the
					// exception ends parsing.
					if (type_car.has("photo")) {
						carPhoto = type_car.getString("photo");
						cartype = type_car.getString("name");
					}
					else
					{
						// fall back to the previously stored driver's car
						HistoryDriver driverd = AppController.getInstance().getHdriver();
						carPhoto = driverd.carPhoto;
						cartype = driverd.cartype;
					}
					// Runs in both branches, so the type must have a "code" key or the remaining
					// fields stay unset.
					AppController.getInstance().historydriver_car_name =   type_car.getString("code");
				}
				user_type = response.has("user_type") ? response.getString("user_type") : "";
				token = response.has("token") ? response.getString("token") : "";
				car_id = response.has("car_id") ? response.getString("car_id") : "";
				provincial_number = response.has("provincial_number") ? response.getString("provincial_number") : "";

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}



}
