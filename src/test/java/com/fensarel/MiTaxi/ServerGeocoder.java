package com.fensarel.MiTaxi;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The platform Geocoder for tests: it asks the stand-in server's reverse geocode, as a device's
 * geocoder asks Google's.
 */
@Implements(Geocoder.class)
public class ServerGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
        JSONArray results = StandIn.get("/maps/api/geocode/json?latlng=" + latitude + "," + longitude).getJSONArray("results");
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < results.length() && i < maxResults; i++) {
            JSONObject result = results.getJSONObject(i);
            String[] parts = result.getString("formatted_address").split(", ");
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, parts[0]);
            address.setLocality(parts[1]);
            address.setCountryName(parts[2]);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            address.setLatitude(location.getDouble("lat"));
            address.setLongitude(location.getDouble("lng"));
            addresses.add(address);
        }
        return addresses;
    }
}
