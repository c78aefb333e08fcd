/*
 * Car seat option read from JSON. The JSON constructor requires all four keys and throws
 * JSONException if one is missing; the empty constructor leaves the fields null.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Carseat {
	public String seat, count, key, charge;

	public Carseat(JSONObject carseatobj) throws JSONException {
		this.seat = carseatobj.getString("seat");
		this.count = carseatobj.getString("count");
		this.key = carseatobj.getString("key");
		this.charge = carseatobj.getString("charge");
	}

	public Carseat() {

	}

}
