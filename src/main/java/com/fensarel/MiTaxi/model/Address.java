/*
 * Models a saved address whose string fields are copied from a JSON object by one constructor, or
 * left null by the empty constructor.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class Address {

	public String address;
	public String name;
	public String apt;
	public String buzz_code;
	public String customer_id;
	public String id;
	public String isbad;
	public String lat;
	public String lng;
	public String addressTitle;
	public String major_intersection;

	/**
	 * Each field is read only when its key exists, so absent keys leave it null; an error partway
	 * silently stops parsing, leaving later fields null.
	 */
	public Address(JSONObject addObject) {
		try {
			if (addObject.has("address"))
				address = addObject.getString("address");
			if (addObject.has("name"))
				name = addObject.getString("name");
			if (addObject.has("apt"))
				apt = addObject.getString("apt");
			if (addObject.has("buzz_code"))
				buzz_code = addObject.getString("buzz_code");
			if (addObject.has("customer_id"))
				customer_id = addObject.getString("customer_id");
			if (addObject.has("id"))
				id = addObject.getString("id");
			if (addObject.has("isbad"))
				isbad = addObject.getString("isbad");
			if (addObject.has("lat"))
				lat = addObject.getString("lat");
			if (addObject.has("lng"))
				lng = addObject.getString("lng");
			// Read from the JSON key title, not addressTitle.
			if (addObject.has("title"))
				addressTitle = addObject.getString("title");
			if (addObject.has("major_intersection"))
				major_intersection = addObject.getString("major_intersection");
		} catch (Exception e) {

		}

	}

	public Address() {

	}

}
