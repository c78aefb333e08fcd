/*
 * Runs one HTTP GET off the UI thread, reads the whole response body, and turns each entry of its
 * predictions array into a map. onPostExecute then calls either setsucceedResult or
 * setfailedResult on the UI thread. The error text waits in a field between the two steps, because
 * doInBackground returns null on any exception.
 */
package com.fensarel.MiTaxi.view.Home.trips.RequestTrip;

import android.net.Uri;
import android.os.AsyncTask;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.AutoCompleteResult;
import com.fensarel.MiTaxi.view.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the place-suggestion service for places matching the typed text, in the configured
 * country when there is one, and hands them on as maps with "description" and "id".
 */
public class PlacesTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
    private final AutoCompleteResult callback;
    private final String countryCode;
    private String error;

    public PlacesTask(AutoCompleteResult callback, String countryCode) {
        this.callback = callback;
        this.countryCode = countryCode;
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(String... input) {
        try {
            // Only input[0] is used. It is URL-encoded, so "Main St" is sent as input=Main%20St,
            // and the country filter is appended only when a code was given.
            String url = AppController.context.getString(R.string.places_url) + "input=" + Uri.encode(input[0])
                    + (countryCode != null ? "&components=country:" + countryCode : "")
                    + "&key=" + AppController.context.getString(R.string.com_google_android_geo_SERVER_KEY);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects the whole body before parsing, reading in 4096-byte chunks until read
            // returns no more data.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONArray predictions = new JSONObject(body.toString("UTF-8")).getJSONArray("predictions");
            List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                HashMap<String, String> place = new HashMap<String, String>();
                // getString throws when an entry lacks a description, which makes the whole lookup
                // fail rather than skipping that entry.
                place.put("description", prediction.getString("description"));
                // Prefers place_id, falls back to id, and gives an empty string when neither is
                // present.
                place.put("id", prediction.optString("place_id", prediction.optString("id")));
                places.add(place);
            }
            return places;
        } catch (Exception e) {
            // A network or JSON failure alike stores its text and returns null, which
            // onPostExecute routes to setfailedResult.
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> places) {
        if (places != null) {
            callback.setsucceedResult(places);
        } else {
            callback.setfailedResult(error);
        }
    }
}
