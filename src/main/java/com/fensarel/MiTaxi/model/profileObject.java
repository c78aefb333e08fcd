/*
 * Copies payment card details out of a JSON object into public string fields.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class profileObject {

	public String 
		card_number,
		name_on_card,
		expiry_month,
		expiry_year,
		card_type;
	
	
	/**
	 * Each field gets the key's string value, or "" when the key is absent. A null argument throws
	 * on the first has call; the exception is swallowed and every field keeps its prior value.
	 */
	public void populateprofileObject(JSONObject profileObj) {
		try{
			
			card_number = profileObj.has("card_number")?profileObj.getString("card_number"):"";
			name_on_card = profileObj.has("name_on_card")?profileObj.getString("name_on_card"):"";
			expiry_month = profileObj.has("expiry_month")?profileObj.getString("expiry_month"):"";
			expiry_year = profileObj.has("expiry_year")?profileObj.getString("expiry_year"):"";
			card_type = profileObj.has("card_type")?profileObj.getString("card_type"):"";
			
		}catch(Exception e)
		{}
	}

}
