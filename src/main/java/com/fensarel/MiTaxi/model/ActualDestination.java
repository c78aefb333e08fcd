/*
 * Holds one destination's id, address and coordinates as strings, filled in from a JSON object.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class ActualDestination {

	public String id;
	public String address;
	public String lat;
	public String lng;

	/**
	 * Null input leaves every field unchanged; a missing key sets its field to an empty string
	 * rather than null.
	 */
	public void populateActualDestination(JSONObject rObeject) {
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
