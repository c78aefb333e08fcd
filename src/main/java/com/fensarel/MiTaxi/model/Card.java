/*
 * Holds one payment card's details as strings, filled from a JSON object by populateCradInfo. A
 * key that is absent sets its field to an empty string.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONObject;

public class Card {
	public String card_id, function, name, number, expiry_month,expiry_year,card_type;


	public void populateCradInfo(JSONObject cardObjj){
		try {
			 // If a getString call throws, the exception is swallowed silently. Fields after that
			 // one keep their earlier values, which are null on a fresh Card.
			 this.card_id = cardObjj.has("card_id")?cardObjj.getString("card_id"):"";
			 this.function = cardObjj.has("function")?cardObjj.getString("function"):"";
			 this.name = cardObjj.has("name")?cardObjj.getString("name"):"";
			 this.number = cardObjj.has("number")?cardObjj.getString("number"):"";
			 this.expiry_month = cardObjj.has("expiry_month")?cardObjj.getString("expiry_month"):"";
			 this.expiry_year = cardObjj.has("expiry_year")?cardObjj.getString("expiry_year"):"";
			 this.card_type = cardObjj.has("card_type")?cardObjj.getString("card_type"):"";
		} catch (Exception e) {

		}
	}
}
