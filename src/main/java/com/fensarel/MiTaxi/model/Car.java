/*
 * Describes a vehicle category sent by the server and turns a JSON response into a list of them.
 * getCarsList walks the "data" array and copies each known key of every element into a new Car as
 * a string.
 */
package com.fensarel.MiTaxi.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Car {
    public String id;
    public String name;
    public String active;
    public String code;
    public String domain_id;
    public String icon;
    public String display_order;
    public String created_at;
    public String updated_at;
    public String cost;
    public String manually_rates;
    public String minimum;
    public String initial;
    public String rate;
    public String isvan;
    public String photo;
    public String related_cars;
    public String apply_discounts;
    public String old_id;
    /**
     * cost_1, cost_2, cost_3 and default_car are never assigned by getCarsList and stay null in
     * the cars it returns.
     */
    public String cost_1;
    public String cost_2;
    public String cost_3;
    /**
     * isSelected starts false for every parsed car, and getCarsList never changes it.
     */
    public boolean isSelected;
    public String passengers;
    public String default_car;

    /**
     * Returns an empty list when response has no "data" key. Any exception inside the loop, such
     * as an element that is not an object, ends parsing silently, and the returned list holds only
     * the cars parsed before it.
     */
    public static ArrayList<Car> getCarsList(JSONObject response){
        ArrayList<Car> Cars = new ArrayList<Car>();
        if(response.has("data")){
            try {
                JSONArray ja_data = response.getJSONArray("data");

                int length = ja_data.length();


                for (int i = 0; i < length; i++) {
                    Car mCar = new Car();
                    JSONObject jsonObj = ja_data.getJSONObject(i);


                    // Keys are copied only when present, so an absent key leaves that field null
                    // rather than "".
                    if(jsonObj.has("id")) mCar.id = jsonObj.getString("id");
                    if(jsonObj.has("name")) mCar.name = jsonObj.getString("name");
                    if(jsonObj.has("active")) mCar.active = jsonObj.getString("active");
                    if(jsonObj.has("code")) mCar.code = jsonObj.getString("code");
                    if(jsonObj.has("domain_id")) mCar.domain_id = jsonObj.getString("domain_id");
                    if(jsonObj.has("icon")) mCar.icon = jsonObj.getString("icon");
                    if(jsonObj.has("display_order")) mCar.display_order = jsonObj.getString("display_order");
                    if(jsonObj.has("created_at")) mCar.created_at = jsonObj.getString("created_at");
                    if(jsonObj.has("updated_at")) mCar.updated_at = jsonObj.getString("updated_at");
                    if(jsonObj.has("updated_at")) mCar.updated_at = jsonObj.getString("updated_at");
                    if(jsonObj.has("cost")) mCar.cost = jsonObj.getString("cost");
                    if(jsonObj.has("manually_rates")) mCar.manually_rates = jsonObj.getString("manually_rates");
                    if(jsonObj.has("minimum")) mCar.minimum = jsonObj.getString("minimum");
                    if(jsonObj.has("initial")) mCar.initial = jsonObj.getString("initial");
                    if(jsonObj.has("rate")) mCar.rate = jsonObj.getString("rate");
                    if(jsonObj.has("isvan")) mCar.isvan = jsonObj.getString("isvan");
                    if(jsonObj.has("photo")) mCar.photo = jsonObj.getString("photo");
                    if(jsonObj.has("related_cars")) mCar.related_cars = jsonObj.getString("related_cars");
                    if(jsonObj.has("apply_discounts")) mCar.apply_discounts = jsonObj.getString("apply_discounts");
                    if(jsonObj.has("old_id")) mCar.old_id = jsonObj.getString("old_id");
                    if(jsonObj.has("passengers")) mCar.passengers = jsonObj.getString("passengers");

                    Cars.add(mCar);
                }
            } catch (Exception e) {
            }
        }
        return Cars;
    }
}
