/*
 * Payment method entry parsed from JSON. Unlike the other models, an absent key leaves id,
 * short_name or name as null rather than an empty string.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class CustomerPayment {
	public String name, short_name, id;

	public void populateCustomerPayment(JSONObject customerObj) {
		try {
			id = customerObj.has("id") ? customerObj.getString("id") : null;
			short_name = customerObj.has("short_name") ? customerObj
					.getString("short_name") : null;
			name = customerObj.has("name") ? customerObj.getString("name")
					: null;
		} catch (Exception e) {

		}
	}
}
