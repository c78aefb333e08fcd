/*
 * Holds the pickup point's id, address and latitude/longitude strings, parsed from a JSON object.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class ActualPickup {

	public String id;
	public String address;
	public String lat;
	public String lng;

	/**
	 * A null object is ignored; absent keys give empty strings, and a parse error is printed while
	 * fields already read keep their values.
	 */
	public void populateActualPickup(JSONObject rObeject) {
		if (rObeject != null) {

			try {
				id = (rObeject.has("id") ? rObeject.getString("id") : "");
				address = (rObeject.has("address") ? rObeject
						.getString("address") : "");
				
				id = (rObeject.has("id") ? rObeject.getString("id") : "");
				lat = (rObeject.has("lat") ? rObeject.getString("lat") : "");
				lng = (rObeject.has("lng") ? rObeject.getString("lng") : "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
