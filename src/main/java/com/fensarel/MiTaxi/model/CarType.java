/*
 * Holds a car type's name, id and photo, filled by populateCarType, which stops at the first
 * missing key and leaves later fields null.
 */
package com.fensarel.MiTaxi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CarType {
    public String name;
    public String id;
    public String photo;


    public void populateCarType(JSONObject obj){
        try {
            name = obj.getString("name");
            id = obj.getString("id");
            photo = obj.getString("photo");
        } catch ( JSONException e ) {

        }
    }
}
