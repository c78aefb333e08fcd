/*
 * Customer account data parsed from a JSON object by populateCustomer. Missing keys become empty
 * strings. Any exception during parsing is swallowed, so fields after the failing one keep their
 * previous values.
 */
package com.fensarel.MiTaxi.model;

import java.util.ArrayList;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONObject;

public class Customer {
	public String customer_first_name, customer_last_name, customer_email,
			customer_phone, password, customer_id, photo,
			password_confirmation, customer_address, payment_method,
			remember_token, companyid;
	/**
	 * Neither address nor customer_address is set by populateCustomer.
	 */
	public String address;
	/**
	 * Starts empty and is never filled during parsing.
	 */
	public ArrayList<Booking> activeBookings = new ArrayList<Booking>();
	public ByteArrayBody bab;
	public boolean no_account;

	public void populateCustomer(JSONObject customerObj) {
		try {
			// Defaults to false when the key is absent, which later forces payment_method to "5".
			no_account = (customerObj.has("no_account"))?customerObj.getBoolean("no_account"):(false);
			customer_first_name = customerObj.has("first_name") ? customerObj
					.getString("first_name") : "";
			customer_last_name = customerObj.has("last_name") ? customerObj
					.getString("last_name") : "";
			customer_email = customerObj.has("email") ? customerObj
					.getString("email") : "";
			customer_phone = customerObj.has("phone") ? customerObj
					.getString("phone") : "";
			customer_id = customerObj.has("id") ? customerObj.getString("id")
					: "";
			photo = customerObj.has("photo") ? customerObj.getString("photo")
					: "";
			companyid = customerObj.has("company_id") ? customerObj
					.getString("company_id") : "";
			remember_token = customerObj.has("remember_token") ? customerObj
					.getString("remember_token") : "";
			// Empty or missing payment method falls back to "2"; customers with an account use "5"
			payment_method = customerObj.has("payment_method") ? customerObj
					.getString("payment_method") : "2";
			// A value that is present but blank, such as "  ", is treated the same as a missing
			// one.
			if (payment_method.trim().length() == 0) {
				payment_method = "2";
			}
			// Because no_account defaults to false, a response without that key always ends with
			// "5". Only an explicit true keeps the parsed value or the "2" fallback.
			if(!no_account){
				payment_method ="5";
			}
		} catch (Exception e) {

		}
	}

}
