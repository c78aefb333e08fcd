/*
 * Driver profile parsed from a JSON response by populateDriver, which reads flat string fields
 * plus the nested driver_cord and car_type objects. The car photo and type name fall back to the
 * driver already held by AppController. The car type code is written into AppController as a side
 * effect. A null response leaves every field untouched. An exception is printed and stops parsing
 * at the field that failed.
 */
package com.fensarel.MiTaxi.model;

import com.fensarel.MiTaxi.view.AppController;

import org.json.JSONObject;

public class Driver {
	/**
	 * Defaults: photo starts as "" and rating as "0"; populateDriver never sets rating.
	 */
	public String first_name, last_name, email, code, id, photo = "",
			rating = "0", phone, lat, lng, title, user_type, token,
			address, provincial_number;
	public String carPhoto, cartype, car_number, car_id;
	public CarType type_car;

	public void populateDriver(JSONObject response) {
		if (response != null) {
			try {
				email = response.has("email") ? response.getString("email") : "";
				first_name = response.has("first_name") ? response
						.getString("first_name") : "";
				code = response.has("code") ? response.getString("code") : "";
				id = response.has("id") ? response.getString("id") : "";
				last_name = response.has("last_name") ? response
						.getString("last_name") : "";

				phone = response.has("phone") ? response.getString("phone")
						: "";
				// Both lat and lng are read from the nested driver_cord object. If that object
				// lacks either key, getString throws and the remaining fields are skipped.
				lat = response.has("driver_cord") ? response.getJSONObject("driver_cord").getString("lat")
						: "";
				lng = response.has("driver_cord") ? response.getJSONObject("driver_cord").getString("lng")
						: "";
				title = response.has("title") ? response.getString("title")
						: "";
				address = response.has("address") ? response
						.getString("address") : "";

				// Unlike the other fields, a missing photo becomes null, overwriting the ""
				// default.
				photo = response.has("photo") ? response.getString("photo")
						: null;
						
				// Car details come from the response when present, otherwise from the current driver
				if(response.has("car_type")){
					// If car_type has no type object, carPhoto, cartype and the AppController car
					// name are all left unchanged.
					JSONObject car=response.getJSONObject("car_type");
					if(car.has("type")){
						JSONObject type_car=car.getJSONObject("type");
						// When photo is present, name must also be present, or the read throws.
						if(type_car.has("photo")){
							carPhoto = type_car.getString("photo");
							cartype = type_car.getString("name");
						}
						else{
							Driver driverd = AppController.getInstance().getDriver();
								carPhoto = driverd.carPhoto;
								cartype = driverd.cartype;
						}
							// Stored whenever a type object exists, even when the photo and name
							// came from the fallback.
							AppController.getInstance().driver_car_name=type_car.getString("code");
					} 
				}
				else{
					carPhoto = AppController.getInstance().getDriver().carPhoto;
					cartype = AppController.getInstance().getDriver().cartype;
				}

				user_type = response.has("user_type") ? response
						.getString("user_type") : "";
				token = response.has("token") ? response.getString("token")
						: "";
				car_id = response.has("car_id") ? response.getString("car_id")
						: "";
				provincial_number = response.has("provincial_number") ? response
						.getString("provincial_number") : "";
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}
}
