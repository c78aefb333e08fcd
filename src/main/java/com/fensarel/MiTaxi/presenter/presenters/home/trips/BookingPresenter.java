/*
 * Sends the booking requests for the trip screens and routes each server reply back to a view.
 * Each public method builds a form map or a JSON body from the current token, a Booking or ids. It
 * adds an Api-Key header and queues a Volley request through AppController under one shared tag.
 * Every request gets a fresh pair of listeners that read status fields such as responseCode,
 * status and msg, then call the matching view. A TOKENEXPIRED reply is handed to
 * AppController.showAnotherUserLoggedIn instead of the view. Each listener reports to one view
 * field, so the presenter must be built with that view.
 */
package com.fensarel.MiTaxi.presenter.presenters.home.trips;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds up to five view references, but each constructor fills only one of them. The request
 * methods are therefore usable only from the screen whose view their listeners call.
 */
public class BookingPresenter implements BookingContract.presnter {

    /**
     * Used for string resources, for the SharedPreferences lookup of the base URL, and as the
     * Context given to AppController's logged-in-elsewhere dialog.
     */
    Context context;
    /**
     * Receives the results of AddRating and AddRatingTips.
     */
    BookingContract.ridingCompleteView mView;
    BookingContract.bookingRateView mBookingRateView;
    BookingContract.editTripView mEditTripView;
    BookingContract.taxiOnRoadView mTaxiOnRoadView;
    BookingContract.tripView mTripView;
    /**
     * Shared scratch objects. Each request method assigns fresh instances before filling them, so
     * one call does not add keys into another call's location object.
     */
    private JSONObject pickup, destiation;

    /**
     * Each of the five constructors stores the context and one view, leaving the other four view
     * fields null; this one serves the rating screen.
     */
    public BookingPresenter(Context con, BookingContract.ridingCompleteView view) {

        context = con;
        mView = view;
    }

    /**
     * Serves GetBookingRate, CreateBookingService, updateBooking and CreateVoucherService, whose
     * listeners all report to mBookingRateView.
     */
    public BookingPresenter(Context con, BookingContract.bookingRateView view) {
        context = con;
        mBookingRateView = view;
    }

    /**
     * The edit-trip view is read only by the CancelBooking success listener, when the reply's msg
     * is ERROR.
     */
    public BookingPresenter(Context con, BookingContract.editTripView view) {
        context = con;
        mEditTripView = view;
    }

    /**
     * The taxi-on-road view receives driver-rate results; on success it takes priority over a trip
     * view.
     */
    public BookingPresenter(Context con, BookingContract.taxiOnRoadView view) {

        context = con;
        mTaxiOnRoadView = view;
    }

    /**
     * The trip view receives driver-rate errors first and all cancel results other than the
     * edit-trip failure case.
     */
    public BookingPresenter(Context con, BookingContract.tripView view) {
        context = con;
        mTripView = view;
    }

    /**
     * It's asynchronous method used to add user rating on Driver
     * it's using vollley library
     */

    @Override
    public void AddRating(String rate) {
        // Sent as form fields; the booking id comes from the booking currently held by
        // AppController, so one must be set before rating.
        HashMap<String, String> params = new HashMap<>();
        params.put("booking_id", AppController.getInstance().getBook().bookingID);
        params.put("rate", rate);
        params.put("token", AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        // The URL is the base stored in preferences, then second_base_url, then the AddRate path,
        // joined by plain concatenation with no separator added.
        CustomRequest request = new CustomRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(
                        context.getResources().getString(R.string.api_url_pref))
                        +
                        context.getResources().getString(R.string.second_base_url)
                        +
                        context.getResources().getString(R.string.AddRate)
                ,
                params, headers, AddRatingSuccessListener(), AddRatingErrorListener());
        // All requests here share this queue tag, so anything that cancels by tag affects every
        // pending booking call together.
        AppController.getInstance().addToRequestQueue(request, "HorizontalTimePicker");
    }

    @Override
    public void AddRatingTips(final String rate, final String tips) {
        // Unlike AddRating, this call posts a JSON body, carrying the booking and driver ids taken
        // from AppController's current booking.
        JSONObject params = new JSONObject();
        try {
            params.put("booking_id", AppController.getInstance().getBook().bookingID);
            // The error flag is always sent as false.
            params.put("error", false);
            params.put("token", AppController.getInstance().getToken());
            params.put("driver_id", AppController.getInstance().getBook().driver.id);
            try {
                // The rate is nested as rating.rate and is left out entirely when rate is null.
                if (rate != null) {
                    JSONObject rating = new JSONObject();
                    rating.put("rate", rate);
                    params.put("rating", rating);
                }
            } catch (Exception e) {
            }
            // The tip is nested as payment.amount only when tips is given; the reply parser treats
            // a missing payment part as nothing to check.
            if (tips != null) {
                try {
                    JSONObject payment = new JSONObject();
                    if (tips != null) {
                        payment.put("amount", tips);
                    }
                    params.put("payment", payment);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        // This URL is the AddRateTips resource on its own, without the preference base or
        // second_base_url prefix used by the form requests.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                context.getResources().getString(R.string.AddRateTips), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An expired token ends handling here; neither updateSuccess nor
                            // updateError is called.
                            if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))) {
                                AppController.getInstance().showAnotherUserLoggedIn(context, response.has("message")
                                        ? response.getString("message") : "There are another user logged in with the same account");
                            } else {
                                boolean rating = false;
                                boolean tipss = false;
                                String errorMessage = null;
                                // rating stays false when the reply has no rating object or it has
                                // no status; only a status equal to success, ignoring case, sets
                                // it.
                                if (response.has("rating")) {
                                    JSONObject ratingObj = response.getJSONObject("rating");
                                    if (ratingObj.has("status")) {
                                        if (ratingObj.getString("status").equalsIgnoreCase("success")) {
                                            rating = true;
                                        } else {
                                            rating = false;
                                        }
                                    }
                                }
                                // A payment status other than success keeps its message, if any,
                                // for the error call. A JSONException while reading the payment
                                // part leaves tipss false.
                                if (response.has("payment")) {
                                    try {
                                        JSONObject paymentObj = response.getJSONObject("payment");
                                        if (paymentObj.has("status")) {
                                            if (paymentObj.getString("status").equalsIgnoreCase("success")) {
                                                tipss = true;
                                            } else {
                                                tipss = false;
                                                if (paymentObj.has("message")) {
                                                    errorMessage = paymentObj.getString("message");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Success needs the rating, and the payment part when one was
                                // sent, to report "success"; anything else takes the error path.
                                if (rating && (tipss || !response.has("payment"))) {
                                    mView.updateSuccess("error");
                                } else {
                                    // Example: rating status success but payment status declined
                                    // with message M gives updateError(M, tips). A reply with no
                                    // rating part gives updateError(null, tips).
                                    mView.updateError(errorMessage, tips);
                                }
                            }

                        } catch (Exception e) {
                            // Reaches here when msg, rating or status is present but of the wrong
                            // type; this overload carries no tips argument.
                            mView.updateError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures pass the tips back, so the view knows which tip amount
                // was being attempted.
                mView.updateError("error", tips);
            }
        }) {
            // Supplies the headers for the JSON request, marking the body as application/json
            // along with the Api-Key.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "HorizontalTimePicker");
    }

    /**
     * Turns any Volley failure of AddRating into a view error carrying the error's string form.
     */
    private Response.ErrorListener AddRatingErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.updateError(error.toString());
            }
        };
    }

    /**
     * Any reply that is not TOKENEXPIRED is passed whole, as JSON text, to updateSuccess. A
     * JSONException while reading msg produces no view call.
     */
    private Response.Listener<JSONObject> AddRatingSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A TOKENEXPIRED reply without "message" shows the fixed text.
                    if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))) {
                        AppController.getInstance().showAnotherUserLoggedIn(context, response.has("message")
                                ? response.getString("message") : "There are another user logged in with the same account");
                    } else {
                        mView.updateSuccess(response.toString());
                    }
                } catch (JSONException e) {
                }
            }
        };
    }

    /**
     * It's asynchronous method used to Get Booking Rate on selected destination
     * it's using vollley library
     */

    @Override
    public void GetBookingRate(Booking book) {
        // Builds the fare-quote form. Any exception while filling it ends the method silently,
        // with no request and no view callback.
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            params.put("token", AppController.getInstance().getToken());
            // The build's company id is not "0", so domain_id is sent on every rate request.
            if (!BuildConfig.companyId.equalsIgnoreCase("0")) {
                params.put("domain_id", BuildConfig.companyId);
            }
            // Passenger and bag counts and the time are sent as the Booking holds them, with no
            // format conversion, unlike the create and update calls.
            params.put("trip_type", book.trip_type);
            if (book.car_type != null) {
                params.put("car_type", book.car_type);
            }
            params.put("date", book.date);
            params.put("bags", book.number_of_bags);
            params.put("passengers", (book.number_of_passengers));
            params.put("pickup_time", book.time);
            params.put("notes", book.notes);

            params.put("car_seats", "");

            // Destination is rebuilt for every quote; it is filled only after the location checks
            // below pass.
            destiation = new JSONObject();
        } catch (Exception ex) {
            return;
        }
        if (book == null) {
            return;
        }
        try {
            // A missing destination or destination coordinate reports the destination-missing
            // message and stops before any request is made.
            if (book.tolocation == null) {
                mBookingRateView.updateError(context.getResources().getString(R.string.trip_destination_missing_fields));
                return;
            }
            if (book.tolocation.coordinate == null) {
                mBookingRateView.updateError(context.getResources().getString(R.string.trip_destination_missing_fields));
                return;
            }
        } catch (NullPointerException ex) {
        }
        try {
            // Latitude and longitude are written as numbers inside the object; airport_id is added
            // only when the location has one.
            destiation.put("address", book.tolocation.address);
            if (book.tolocation.coordinate != null) {
                destiation.put("lat", book.tolocation.coordinate.latitude);
                destiation.put("lng", book.tolocation.coordinate.longitude);
                if (book.tolocation.airport_id != null) {
                    destiation.put("airport_id", book.tolocation.airport_id);
                }
            } else {
                mBookingRateView.updateError(context.getResources().getString(R.string.trip_destination_missing_fields));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The destination and pickup objects are sent as JSON text inside ordinary form
            // fields, not as nested JSON.
            params.put("destination", destiation.toString());
            pickup = new JSONObject();
            // A missing pickup or pickup coordinate stops the request with an empty error message
            // rather than the pickup-missing resource string.
            if (book.fromlocation == null) {
                mBookingRateView.updateError("");
                return;
            }
            if (book.fromlocation.coordinate == null) {
                mBookingRateView.updateError("");
                return;
            }
            try {
                pickup.put("address", book.fromlocation.address);
                if (book.fromlocation.coordinate != null) {
                    pickup.put("lat", book.fromlocation.coordinate.latitude);
                    pickup.put("lng", book.fromlocation.coordinate.longitude);
                    if (book.fromlocation.airport_id != null) {
                        pickup.put("airport_id", book.fromlocation.airport_id);
                    }
                } else {
                    mBookingRateView.updateError(context.getResources().getString(R.string.trip_pickup_missing_fields));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("pickup", pickup.toString());

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

            // Same base-plus-path URL scheme as the other form requests, ending in the getRate
            // path.
            CustomRequest rateRequest = new CustomRequest(Request.Method.POST,
                    SharedPreferencesManager.getInstance(context).getString(
                            context.getResources().getString(R.string.api_url_pref))
                            +
                            context.getResources().getString(R.string.second_base_url)
                            +
                            context.getResources().getString(R.string.getRate)
                    ,
                    params, headers, GetBookingRateSuccessListener(), GetBookingRatetErrorListener());
            AppController.getInstance().addToRequestQueue(rateRequest, "HorizontalTimePicker");
        } catch (Exception ex) {

        }
    }


    /**
     * A network failure of the quote reaches the rate view as the VolleyError's string form.
     */
    private Response.ErrorListener GetBookingRatetErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HorizontalTimePicker", "Error: " + error.getMessage());
                mBookingRateView.updateError(error.toString());
            }
        };
    }

    /**
     * Logs each quote reply, then sends it to exactly one of: an error, the logged-in-elsewhere
     * dialog, a success, or nothing.
     */
    private Response.Listener<JSONObject> GetBookingRateSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("HorizontalTimePicker", response.toString());
                    // A reply without responseCode throws JSONException, which reaches the view as
                    // an error. TOKENEXPIRED is checked only inside the SUCCESS branch.
                    if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                        if (response.has("message")) {
                            // The server's message is preferred; without one the whole reply text
                            // is shown as the error.
                            mBookingRateView.updateError(response.getString("message"));
                        } else {
                            mBookingRateView.updateError(response.toString());
                        }
                    } else {
                        if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))) {
                            if (response.has("message")) {
                                AppController.getInstance().showAnotherUserLoggedIn(context,
                                        response.getString("message"));
                            } else {
                                AppController.getInstance().showAnotherUserLoggedIn(context,
                                        "There are another user logged in with the same account");
                            }
                        } else {
                            try {
                                // Reparses the reply into a separate object, so a JSONException
                                // here is only logged and no view call follows.
                                JSONObject obj = new JSONObject(response.toString());
                                if (obj.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                                    boolean flatRate = false;
                                    // flat_rate equal to the string 0 means not flat. Any other
                                    // value, e.g. 1, means flat. A missing car_type or flat_rate
                                    // also leaves it false.
                                    if (obj.has("car_type")) {
                                        JSONObject carType = obj.getJSONObject("car_type");
                                        if (carType.has("flat_rate")) {
                                            if (carType.getString("flat_rate").equals("0")) {
                                                flatRate = false;
                                            } else {
                                                flatRate = true;
                                            }
                                        }
                                    }
                                    // The quote is delivered only when the reply has a route. The
                                    // rates value is then read and passed as text, so a route
                                    // without rates throws and is only logged.
                                    if (obj.has("route")) {
                                        mBookingRateView.updateSuccess(obj.getString("rates") + "", flatRate);
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.getMessage();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBookingRateView.updateError(e.getMessage());
                }
            }
        };
    }

    /**
     * It's asynchronous method used to Create New Booking on selected locations and rate
     * it's using vollley library
     */

    @Override
    public void CreateBookingService(Booking book, String payment, String code) {
        // Creates the booking from the quoted trip. Bags and passengers are fixed at 0 and 1
        // whatever the Booking holds.
        HashMap<String, String> params = new HashMap<>();

        params.put("token", AppController.getInstance().getToken());
        params.put("trip_type", book.trip_type);
        // The same payment value is sent under both booking_payment_method and payment_type.
        params.put("booking_payment_method", payment);
        params.put("car_type", book.car_type_id);
        params.put("payment_type", payment);
        // Date and time are converted from the app's resource-defined display formats to
        // MM/dd/yyyy and HH:mm:ss using the local-time variant of the converter.
        params.put("date", AFDate.convertFormatlOCAL(book.date, context.getResources().getString(R.string.fullDateFormat), "MM/dd/yyyy"));
        params.put("bags", "0");
        params.put("passengers", "1");

        params.put("time", AFDate.convertFormatlOCAL(book.time, context.getResources().getString(R.string.hourMuintesSecondFormat), "HH:mm:ss"));
        params.put("time_zone", book.timeZone);
        params.put("notes", book.notes);
        // The voucher code is sent only when one was applied.
        if (code != null) {
            params.put("voucher_code", code);
        }
        // There are no null checks here, unlike the quote call. The caller must supply both
        // locations with coordinates, since only JSONException is caught.
        destiation = new JSONObject();
        try {
            destiation.put("address", book.tolocation.address);
            destiation.put("lat", book.tolocation.coordinate.latitude);
            destiation.put("lng", book.tolocation.coordinate.longitude);
            if (book.tolocation.airport_id != null) {
                destiation.put("airport_id", book.tolocation.airport_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("destination", destiation.toString());

        pickup = new JSONObject();
        try {
            pickup.put("address", book.fromlocation.address);
            pickup.put("lat", book.fromlocation.coordinate.latitude);
            pickup.put("lng", book.fromlocation.coordinate.longitude);
            if (book.fromlocation.airport_id != null) {
                pickup.put("airport_id", book.fromlocation.airport_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        params.put("pickup", pickup.toString());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        // The base-plus-path URL is built once into a variable before the request is created.
        String url =
                SharedPreferencesManager.getInstance(context).getString(
                        context.getResources().getString(R.string.api_url_pref))
                        +
                        context.getResources().getString(R.string.second_base_url)
                        +
                        context.getResources().getString(R.string.createBooking);
        CustomRequest createBookingRquest = new CustomRequest(Request.Method.POST,
                url,
                params, headers, CreateBookingSuccessListener(), CreateBookingErrorListener());
        AppController.getInstance().addToRequestQueue(createBookingRquest, "HorizontalTimePicker");
    }

    /**
     * A network failure of booking creation is reported through the booking-state error callback
     * of the rate view.
     */
    private Response.ErrorListener CreateBookingErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HorizontalTimePicker", "Error: " + error.getMessage());
                mBookingRateView.updateBookingStateError(error.toString());
            }
        };
    }

    /**
     * Every outcome is reported through the booking-state callbacks of the rate view. JSON read
     * failures are only printed, and anything else thrown is dropped.
     */
    private Response.Listener<JSONObject> CreateBookingSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("HorizontalTimePicker", response.toString());
                    try {
                        // A missing status, or status false, takes the error path at the bottom.
                        // Any other status value goes on to the responseCode check.
                        if (response.has("status") && !response.getString("status").equalsIgnoreCase("false")) {
                            if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                                if (response.has("message")) {
                                    mBookingRateView.updateBookingStateError(response.getString("message"));
                                } else {
                                    // Without a message the error text must come from
                                    // errorMessage; if that is absent too, the JSONException is
                                    // only printed.
                                    mBookingRateView.updateBookingStateError(response.getString("errorMessage"));
                                }
                            } else {
                                // With a SUCCESS code, any msg key blocks delivery of the booking;
                                // only TOKENEXPIRED among such replies produces a visible result.
                                if (response.has("msg")) {
                                    if (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                                        if (response.has("message")) {
                                            AppController.getInstance().showAnotherUserLoggedIn(context,
                                                    response.getString("message"));
                                        } else {
                                            AppController.getInstance().showAnotherUserLoggedIn(context,
                                                    "There are another user logged in with the same account");
                                        }
                                    }
                                } else {
                                    if (response.has("booking")) {
                                        try {
                                            // The booking object is passed twice with the edit
                                            // mode. A failure building the Booking is reported as
                                            // a null error.
                                            Booking b = new Booking(response.getJSONObject("booking"),
                                                    response.getJSONObject("booking"), "edit");
                                            mBookingRateView.updateBookingStateSuccefully(b);
                                        } catch (Exception e) {
                                            mBookingRateView.updateBookingStateError(null);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Failed replies prefer message. The presence of errors switches to
                            // errorMessage, and anything else reports null.
                            if (response.has("message")) {
                                mBookingRateView.updateBookingStateError(response.getString("message"));
                            } else if (response.has("errors")) {
                                mBookingRateView.updateBookingStateError(response.getString("errorMessage"));
                            } else {
                                mBookingRateView.updateBookingStateError(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * It's asynchronous method used to Get Driver Rate
     * it's using vollley library
     */

    @Override
    public void GetDriverRate() {
        // Asks for the rating of the driver held by AppController, which must be set before this
        // call.
        HashMap<String, String> params = new HashMap<>();
        params.put("driver_id", AppController.getInstance().getDriver().id);
        params.put("token", AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest request = new CustomRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(
                        context.getResources().getString(R.string.api_url_pref))
                        +
                        context.getResources().getString(R.string.second_base_url)
                        +
                        context.getResources().getString(R.string.getdrrate)
                ,
                params, headers, GetDriverRateSuccessListener(), GetDriverRateErrorListener());
        AppController.getInstance().addToRequestQueue(request, "HorizontalTimePicker");
    }

    /**
     * On failure the trip view is checked first, then the taxi-on-road view. If neither is set,
     * the error is dropped.
     */
    private Response.ErrorListener GetDriverRateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mTripView != null) {
                    mTripView.getDriverRateError(error.getMessage());
                } else if (mTaxiOnRoadView != null) {
                    mTaxiOnRoadView.updateError(error.getMessage());
                }
            }
        };
    }

    /**
     * On success the order is reversed: the taxi-on-road view is preferred over the trip view when
     * it is set.
     */
    private Response.Listener<JSONObject> GetDriverRateSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))) {
                        if (response.has("message")) {
                            AppController.getInstance().showAnotherUserLoggedIn(context,
                                    response.getString("message"));
                        } else {
                            AppController.getInstance().showAnotherUserLoggedIn(context,
                                    "There are another user logged in with the same account");
                        }
                    } else {
                        // A reply without a rating key, and not TOKENEXPIRED, produces no
                        // callback.
                        if (response.has("rating")) {
                            if (mTaxiOnRoadView != null) {
                                mTaxiOnRoadView.updateSuccess(response.getString("rating"));
                            } else if (mTripView != null) {
                                try {
                                    mTripView.getDriverRateSuccefully(response.getString("rating"));
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON read failure follows the same view order as the network error
                    // listener.
                    if (mTripView != null) {
                        mTripView.getDriverRateError(e.getMessage());
                    } else if (mTaxiOnRoadView != null) {
                        mTaxiOnRoadView.updateError(e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * It's asynchronous method used to Cancel Current Booking
     * it's using vollley library
     */

    @Override
    public void CancelBooking(String BookingID) {
        // Cancels by an explicit booking id rather than the booking held by AppController.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppController.getInstance().getToken());
        params.put("booking_id", BookingID);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        CustomRequest CancelBookingRequest = new CustomRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(
                        context.getResources().getString(R.string.api_url_pref))
                        +
                        context.getResources().getString(R.string.second_base_url)
                        +
                        context.getResources().getString(R.string.cancelBooking)
                ,
                params, headers, CancelBookingSuccessListener(), CancelBookingErrorListener());
        AppController.getInstance().addToRequestQueue(CancelBookingRequest, "HorizontalTimePicker");
    }

    /**
     * Network failures always go to the trip view with a fixed message.
     */
    private Response.ErrorListener CancelBookingErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HorizontalTimePicker", "Error: " + error.getMessage());
                mTripView.cancelTripError("System Couldn't cancel Booking");
            }
        };
    }

    private Response.Listener<JSONObject> CancelBookingSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("HorizontalTimePicker", response.toString());
                    // An "ERROR" msg is reported to the edit-trip view, or to the trip view when
                    // the presenter holds no edit-trip view. Every other outcome goes to the trip
                    // view.
                    if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("ERROR"))) {
                        if (mEditTripView != null) {
                            mEditTripView.setresult_onfailed("System Couldn't cancel Booking");
                        } else {
                            mTripView.cancelTripError("System Couldn't cancel Booking");
                        }
                    } else {
                        // Any responseCode other than SUCCESS shows the server's message when
                        // present, otherwise the fixed cannot-cancel text. A missing responseCode
                        // throws and is only printed.
                        if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                            if (response.has("message")) {
                                mTripView.cancelTripError(response.getString("message"));
                            } else {
                                mTripView.cancelTripError("System Couldn't cancel Booking");
                            }
                        } else {
                            // Success is reported only to a trip view; with none set, a successful
                            // cancel produces no callback.
                            if (mTripView != null) {
                                String msg = null;
                                if (response.has("")) {
                                    msg = "";
                                }
                                mTripView.cancelTripSuccefully(msg);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Resubmits an existing booking under bookingID, using the same endpoint pattern as creation
     * but with different field sources.
     */
    @Override
    public void updateBooking(Booking book, String bookingID, String payment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppController.getInstance().getToken());
        params.put("trip_type", book.trip_type);
        params.put("booking_id", bookingID);
        params.put("car_type", book.car_type_id);
        // Uses fixed patterns instead of resource formats: for example a time of 02:30 PM in hh:mm
        // a becomes 14:30:00.
        params.put("date", AFDate.convertFormat(book.date, "E MMM dd,yyyy", "MM/dd/yyyy"));
        params.put("bags", book.number_of_bags);
        // Passengers are fixed at 1, while car_seats carries the Booking's passenger count and
        // bags comes from the Booking.
        params.put("passengers", "1");

        params.put("time", AFDate.convertFormat(book.time, "hh:mm a", "HH:mm:ss"));
        params.put("time_zone", book.timeZone);

        params.put("booking_payment_method", payment);
        params.put("notes", book.notes);
        params.put("payment_type", payment);
        params.put("car_seats", (book.number_of_passengers));

        destiation = new JSONObject();
        try {
            destiation.put("address", book.tolocation.address);
            destiation.put("lat", book.tolocation.coordinate.latitude);
            destiation.put("lng", book.tolocation.coordinate.longitude);
            if (book.tolocation.airport_id != null) {
                destiation.put("airport_id", book.tolocation.airport_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("destination", destiation.toString());

        pickup = new JSONObject();
        try {
            pickup.put("address", book.fromlocation.address);
            pickup.put("lat", book.fromlocation.coordinate.latitude);
            pickup.put("lng", book.fromlocation.coordinate.longitude);
            if (book.fromlocation.airport_id != null) {
                pickup.put("airport_id", book.fromlocation.airport_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        params.put("pickup", pickup.toString());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        String url =
                SharedPreferencesManager.getInstance(context).getString(
                        context.getResources().getString(R.string.api_url_pref))
                        +
                        context.getResources().getString(R.string.second_base_url)
                        +
                        context.getResources().getString(R.string.updateBooking);
        // The update path resource ends the usual base-plus-second_base_url URL.
        CustomRequest updateBookingRequest = new CustomRequest(Request.Method.POST,
                url,
                params, headers, updateBookingSuccessListener(), updateBookingtErrorListener());
        AppController.getInstance().addToRequestQueue(updateBookingRequest, "HorizontalTimePicker");

    }

    /**
     * Update failures share the booking-state error callback used by creation, so the view cannot
     * tell the two apart from the callback alone.
     */
    private Response.ErrorListener updateBookingtErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HorizontalTimePicker", "Error: " + error.getMessage());
                mBookingRateView.updateBookingStateError(error.toString());
            }
        };
    }

    /**
     * Differs from creation in order: TOKENEXPIRED is tested before responseCode, and a msg key
     * with other values does not block the booking.
     */
    private Response.Listener<JSONObject> updateBookingSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("HorizontalTimePicker", response.toString());
                    if (response.has("status") && !response.getString("status").equalsIgnoreCase("false")) {
                        if (response.has("msg") && (response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))) {
                            if (response.has("message")) {
                                AppController.getInstance().showAnotherUserLoggedIn(context,
                                        response.getString("message"));
                            } else {
                                AppController.getInstance().showAnotherUserLoggedIn(context,
                                        "There are another user logged in with the same account");
                            }
                        } else {
                            // A non-SUCCESS code reports the entire reply text rather than its
                            // message field.
                            if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                                mBookingRateView.updateBookingStateError(response.toString());
                            } else {
                                if (response.has("booking")) {
                                    try {
                                        Booking b = new Booking(response.getJSONObject("booking"),
                                                response.getJSONObject("booking"), "edit");
                                        mBookingRateView.updateBookingStateSuccefully(b);
                                    } catch (Exception e) {
                                        mBookingRateView.updateBookingStateError(null);
                                    }
                                }
                            }
                        }
                    } else {
                        if (response.has("message")) {
                            mBookingRateView.updateBookingStateError(response.getString("message"));
                        } else if (response.has("errors")) {
                            mBookingRateView.updateBookingStateError(response.getString("errorMessage"));
                        } else {
                            mBookingRateView.updateBookingStateError(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Requests a voucher for a quoted trip by posting a JSON body to the voucher resource URL. No
     * token or Api-Key form field is sent in the body.
     */
    @Override
    public void CreateVoucherService(final Booking book, String rate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("trip_type", book.trip_type);
        params.put("car_type", book.car_type_id);
        params.put("rates", rate);

        String date = AFDate.convertFormat(book.date, "E MMM dd,yyyy", "yyyy/MM/dd");
        String time = AFDate.convertFormat(book.time, "hh:mm a", "HH:mm");

        // Example: a time of 02:30 PM becomes 14:30 and follows the date, rewritten to yyyy/MM/dd,
        // after a single space.
        params.put("booking_time", date + " " + time);

        // Voucher locations carry only address and coordinates; airport ids are not sent here.
        destiation = new JSONObject();
        try {
            destiation.put("address", book.tolocation.address);
            destiation.put("lat", book.tolocation.coordinate.latitude);
            destiation.put("lng", book.tolocation.coordinate.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pickup = new JSONObject();
        try {
            pickup.put("address", book.fromlocation.address);
            pickup.put("lat", book.fromlocation.coordinate.latitude);
            pickup.put("lng", book.fromlocation.coordinate.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The string fields are copied into a JSON object, then pickup and destination are added
        // as nested objects. accumulate on a new key behaves like put.
        JSONObject p = new JSONObject(params);
        try {
            p.accumulate("pickup", pickup);
            p.accumulate("destination", destiation);
        } catch (Exception ex) {
        }

        Log.e("", p + "");
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, context.getResources().getString(R.string.voucher), p, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.i("HorizontalTimePicker", response.toString());

                } catch (Exception ex) {
                    return;
                }

                try {
                    // A code in the reply means the voucher was issued. Otherwise msg is shown, or
                    // an empty message when the reply has neither key.
                    if (response.has("code")) {
                        mBookingRateView.updateVoucherSuccefully(response.getString("code"));
                    } else if (response.has("msg")) {
                        mBookingRateView.updateVoucherError(response.getString("msg"));
                    } else {
                        mBookingRateView.updateVoucherError("");
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Network failures go to the booking-state error callback, not the voucher error
            // callback.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HorizontalTimePicker", "Error: " + error.getMessage());
                mBookingRateView.updateBookingStateError(error.getMessage());
            }
        }) {
            // Declares JSON for both the body and the expected reply, along with the Api-Key.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(sr, "HorizontalTimePicker");
    }
}
