/*
 * Builds and queues the app's trip-related network calls and sends each reply to a view. Every
 * public method builds its headers, and backend calls also build a form map holding the session
 * token. It then builds a CustomRequest and hands it to AppController's request queue, with
 * listeners from a matching private factory. Backend URLs join a base URL read from
 * SharedPreferencesManager with paths from string resources. Most replies are first checked for a
 * TOKENEXPIRED msg, which opens AppController's another-user dialog instead of updating a view.
 * Results go to one of three view fields, and some are also stored in AppController as the address
 * list or the current booking.
 */
package com.fensarel.MiTaxi.presenter.presenters.home.trips;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.error.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.presenter.interfaces.home.history.HistoryContract;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.TripContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor stores the context and just one of the three view fields, and the listeners
 * call that field directly. A presenter must therefore be built with the view that its calls
 * report to: TripContract.view for GetEtA, GetAddress and GetAddresses; TripContract.tripView for
 * GetSummary and getLatLngFromAddress; HistoryContract.view for getScheduled.
 */
public class TripsPresenter implements TripContract.presnter {

    /**
     * Used both as the log tag and as the request-queue tag for every request except the
     * forward-geocoding one, which is queued under "address_request".
     */
    String TAG = "Get_EtA";
    Context context;
    TripContract.view mView;
    TripContract.tripView mTripView;
    HistoryContract.view mScheduleView;
    /**
     * Set to an empty list only by the history constructor; getScheduled's success path replaces
     * it with a fresh list on each successful reply.
     */
    private ArrayList<HistoryBooking> bookingArrayList;

    /**
     * For the scheduled-bookings screen; only this constructor prepares bookingArrayList.
     */
    public TripsPresenter(Context con, HistoryContract.view view) {
        this.context = con;
        this.mScheduleView = view;
        bookingArrayList = new ArrayList<HistoryBooking>();
    }

    /**
     * For the trip screen that uses GetSummary and getLatLngFromAddress.
     */
    public TripsPresenter(Context con, TripContract.tripView view) {
        this.context = con;
        this.mTripView = view;
    }

    /**
     * For the screen that uses GetEtA, GetAddress and GetAddresses.
     */
    public TripsPresenter(Context con, TripContract.view view) {
        this.context = con;
        this.mView = view;
    }

    /**
     * Posts the token, a fixed car_type_id and the location to the geteta endpoint; mType is
     * captured by the success listener and stamped on every Booking it builds.
     */
    @Override
    public void GetEtA(LatLng locationCoordinate, final String mType) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", AppController.getInstance().getToken());
        params.put("car_type_id", "1");
        // Formatted as "latitude,longitude" with Double.toString, so a coordinate of 12.5, -7.25
        // is sent as "12.5,-7.25".
        params.put("location", Double.toString(locationCoordinate.latitude) + "," + Double.toString(locationCoordinate.longitude));
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        // The URL is the stored API base, then second_base_url, then the geteta path, all
        // concatenated with no separator added, so the resources must carry any slashes
        // themselves.
        CustomRequest GetEtARequest = new CustomRequest(Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) + context.getResources().getString(R.string.second_base_url) + context.getResources().getString(R.string.geteta), params, headers, GetEtASuccessListener(mType),
                GetEtAtErrorListener(mType));

        // add to queue
        AppController.getInstance().addToRequestQueue(GetEtARequest, TAG);
    }

    private ErrorListener GetEtAtErrorListener(final String mType) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                // The Volley error message goes to the view as is and may be null when the error
                // carries none.
                mView.setresult_onfailed(error.getMessage());
            }
        };
    }

    private Listener<JSONObject> GetEtASuccessListener(final String mType) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The has("msg") test comes first because getString throws JSONException on a
                // missing key; the comparison ignores case.
                try {
                    if (response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        if (response.has("message")) {
                            // The server's own message is shown when present, otherwise a fixed
                            // English text.
                            AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                        }
                    } else {
                        Log.i(TAG, response.toString());
                        try {
                            // hide loading pop up
                            AppController.getInstance().hideDialog();
                            JSONObject responseObj = new JSONObject(response.toString());
                            // A reply with "bookings" takes this branch even if it also has
                            // "duration".
                            if (responseObj.has("bookings")) {
                                JSONArray activeBookings = responseObj.getJSONArray("bookings");
                                ArrayList<Booking> bookings = new ArrayList<Booking>();
                                for (int i = 0; i < activeBookings.length(); i++) {
                                    // The same JSON object is passed as both constructor
                                    // arguments, together with the mType given to GetEtA.
                                    Booking obj = new Booking(activeBookings.getJSONObject(i), activeBookings.getJSONObject(i), mType);
                                    bookings.add(obj);
                                }
                                Log.i("schedule app size", "" + bookings.size());
                                // The view gets the whole list at once; an empty "bookings" array
                                // yields an empty list.
                                mView.updateBooking(bookings);
                            } else if (responseObj.has("duration")) {
                                Log.i("result", response.toString());
                                responseObj.getString("duration").substring(0, responseObj.getString("duration").indexOf("m"));
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {

                }

            }
        };
    }

    /**
     * Reverse-geocodes through the addressurl resource with a GET and no form params.
     * locationCoordinate is appended to the URL without encoding, followed by the sensor flag and
     * the server key.
     */
    @Override
    public void GetAddress(String locationCoordinate) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest getAddressRequest = new CustomRequest(Request.Method.GET, context.getResources().getString(R.string.addressurl) + locationCoordinate + "&sensor=true" + "&key=" + context.getString(R.string.com_google_android_geo_SERVER_KEY), null, headers, GetAddressSuccessListener(), GetAddressErrorListener());

        // add to queue
        AppController.getInstance().addToRequestQueue(getAddressRequest, TAG);
    }

    private ErrorListener GetAddressErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                // Unlike the ETA error path, the whole VolleyError's toString is sent to the view
                // rather than just its message.
                mView.address_setresult_onfailed(error.toString());
            }
        };
    }

    private Listener<JSONObject> GetAddressSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(TAG, response.toString());
                    if (response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        if (response.has("message")) {
                            AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                        }
                    } else {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            // A reply without "results" gives the view no callback at all.
                            if (obj.has("results")) {
                                JSONArray resultsArray = obj.getJSONArray("results");
                                // Only the first result is used. An empty "results" array throws
                                // here and is reported to the view as a failure.
                                String fullAddress = resultsArray.getJSONObject(0).getString("formatted_address");
                                mView.address_setresult_onsucceed(fullAddress);
                            }
                        } catch (JSONException e) {
                            // Parse failures inside the results, including an empty array, reach
                            // the view through the same failure callback as network errors.
                            mView.address_setresult_onfailed(e.getMessage());
                        }
                    }
                } catch (JSONException e) {

                }
            }
        };

    }

    /**
     * Fetches the user's saved addresses from the getaddresses endpoint.
     */
    @Override
    public void GetAddresses(String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        params.put("token", AppController.getInstance().getToken());
        // Only the value "Addresses" (any case) sends the request; any other type returns without
        // a request or a view callback.
        if (type.equalsIgnoreCase("Addresses")) {
            CustomRequest GetAddressesRequest = new CustomRequest(Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) + context.getResources().getString(R.string.second_base_url) + context.getResources().getString(R.string.getaddresses), params, headers, GetAddressesSuccessListener(),
                    GetAddressesErrorListener());

            // add to queue
            AppController.getInstance().addToRequestQueue(GetAddressesRequest, TAG);
        }
    }

    private ErrorListener GetAddressesErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                // The view gets the full error text, as with GetAddress.
                mView.addressesControllerDidFailWithError(error.toString());
            }
        };
    }

    private Listener<JSONObject> GetAddressesSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(TAG, response.toString());
                    // A reply that is not SUCCESS, or has no responseCode, is a failure, except a
                    // TOKENEXPIRED one, which ends the session.
                    if (!response.optString("responseCode").equalsIgnoreCase("SUCCESS")
                            && !response.optString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        mView.addressesControllerDidFailWithError(response.toString());
                    } else if (response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        if (response.has("message")) {
                            AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                        }
                    } else {
                        // A successful reply without "addressesList" throws here; the stack trace
                        // is printed and the view gets no callback.
                        JSONArray addressesArray = response.getJSONArray("addressesList");
                        ArrayList<Address> addresses = new ArrayList<Address>();
                        for (int i = 0; i < addressesArray.length(); i++) {
                            Address add = new Address(addressesArray.getJSONObject(i));
                            addresses.add(add);
                        }
                        // The list is stored in AppController as well as passed to the view, so
                        // other screens can read the latest addresses from the singleton.
                        AppController.getInstance().setAddresses(addresses);
                        mView.addressesControllerDidSucceedWithAddresses(addresses);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts the token to the getRecentBookings endpoint; all outcomes are reported to
     * mScheduleView.
     */
    public void getScheduled() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest getScheduledRequest = new CustomRequest(Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) + context.getResources().getString(R.string.second_base_url) + context.getResources().getString(R.string.getRecentBookings), params, headers, getScheduledSuccessListener(),
                getScheduledtErrorListener());

        // add to queue
        AppController.getInstance().addToRequestQueue(getScheduledRequest, TAG);
    }

    private ErrorListener getScheduledtErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                // Reports the VolleyError's full toString to the schedule view.
                mScheduleView.updateError(error.toString());
            }
        };
    }

    private Listener<JSONObject> getScheduledSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(TAG, response.toString());
                    // Branches on msg. TOKENEXPIRED opens the session dialog; any other
                    // non-SUCCESS value sends the raw reply to updateError; SUCCESS rebuilds the
                    // list. A reply with no msg at all is handled like an expired session.
                    if (response.has("msg")) {
                        if (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                            if (response.has("message")) {
                                AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                            } else {
                                AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                            }
                        } else if (!response.getString("msg").equalsIgnoreCase("SUCCESS")) {
                            mScheduleView.updateError(response.toString());
                        } else {
                            // The view is reset before the bookings are parsed, so it is cleared
                            // even if the parsing below throws.
                            mScheduleView.reset();
                            try {
                                JSONObject feedbackObject = new JSONObject(response.toString());
                                if (feedbackObject.getString("msg").equalsIgnoreCase("SUCCESS")) {
                                    JSONArray bookings = feedbackObject.getJSONArray("bookings");
                                    // A new list is built on each reply rather than clearing the
                                    // old one, so a list already handed to the view is not
                                    // changed.
                                    bookingArrayList = new ArrayList<HistoryBooking>();
                                    for (int i = 0; i < bookings.length(); i++) {
                                        // The same JSON object is passed twice, with the type
                                        // string "v".
                                        HistoryBooking pc = new HistoryBooking(bookings.getJSONObject(i), bookings.getJSONObject(i), "v");
                                        bookingArrayList.add(pc);
                                    }
                                    mScheduleView.updateSuccess(bookingArrayList);
                                } else if (response.has("message")) {
                                    mScheduleView.updateError(feedbackObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.has("message")) {
                        AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                    } else {
                        AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };


    }

    /**
     * Requires AppController.getInstance().getBook() to be set beforehand, since its bookingID is
     * read here to select which summary to fetch.
     */
    public void GetSummary() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("booking_id", AppController.getInstance().getBook().bookingID);
        params.put("token", AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest request = new CustomRequest(Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) + context.getResources().getString(R.string.second_base_url) + context.getResources().getString(R.string.Getsummary), params, headers, GetSummarySuccessListener(), GetSummaryErrorListener());

        // add to queue
        AppController.getInstance().addToRequestQueue(request, TAG);
    }


    private ErrorListener GetSummaryErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the trip view is told; nothing is logged on this path.
                mTripView.updateError(error.toString());
            }
        };
    }

    private Listener<JSONObject> GetSummarySuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                        if (response.has("message")) {
                            AppController.getInstance().showAnotherUserLoggedIn(context, response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context, "There are another user logged in with the same account");
                        }
                    } else {
                        // The nested form {"booking":{"booking":{..., "details":{...}}}} replaces
                        // AppController's current booking. A missing or malformed part, such as no
                        // "details", leaves the stored booking unchanged.
                        if (response.has("booking")) {
                            try {
                                if (response.getJSONObject("booking").has("booking")) {
                                    Booking booking = new Booking(response.getJSONObject("booking").getJSONObject("booking"), response.getJSONObject("booking").getJSONObject("booking").getJSONObject("details"), "v");
                                    AppController.getInstance().setBook(booking);
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Both view calls run for any non-expired reply, whether or not a booking
                        // was found, and the dialog-state update comes first; the trip view gets
                        // the raw JSON text to read itself.
                        mTripView.updateOpenDilogState();
                        mTripView.updateSuccessTrip(response.toString());
                    }
                } catch (JSONException e) {

                }
            }
        };
    }

    /**
     * Forward-geocodes an address through the Google geocoding service with a GET. The address is
     * appended to the query string without encoding, and the API key goes in a "key" header as
     * well as in the URL.
     */
    public void getLatLngFromAddress(final String address) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("key", context.getResources().getString(R.string.header_api_key));
        CustomRequest getLatLngFromAddressRequest = new CustomRequest(Request.Method.GET, "https://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=true" + "&key=" + context.getString(R.string.com_google_android_geo_SERVER_KEY), null, headers, getLatLngFromAddressSuccessListener(address), getLatLngFromAddresstErrorListener(address));
        // add to queue
        AppController.getInstance().addToRequestQueue(getLatLngFromAddressRequest, "address_request");
    }

    private ErrorListener getLatLngFromAddresstErrorListener(final String address) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("json_obj_req", "Error: " + error.getMessage());
                // The original address is passed back so the view knows which lookup failed.
                mTripView.setLatLangFail(address);
            }
        };
    }


    private Listener<JSONObject> getLatLngFromAddressSuccessListener(final String address) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("json_obj_req", response.toString());
                // A reply without "results" produces no callback, so the view hears neither
                // success nor failure.
                if (response.has("results")) {
                    try {
                        JSONArray responseArr = response.getJSONArray("results");
                        // Takes the first result's geometry.location and reads lat and lng as
                        // strings, then parses them, so a numeric 40.4168 becomes "40.4168" and
                        // then 40.4168.
                        LatLng addressLatLng = new LatLng(Double.valueOf(responseArr.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lat")), Double.valueOf(responseArr.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getString("lng")));
                        mTripView.setLatLangSuccess(addressLatLng);
                    } catch (Exception e) {
                        // Any failure here, such as an empty results array, a missing key or a
                        // value that does not parse, is reported as a failed lookup for the
                        // address.
                        mTripView.setLatLangFail(address);
                    }
                }
            }
        };
    }


}
