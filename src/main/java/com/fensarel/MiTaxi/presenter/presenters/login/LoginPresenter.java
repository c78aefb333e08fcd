/*
 * Sends the app's login, password-reset, reset-token, new-password, home-booking, airport and
 * prize requests through Volley and hands each result to one of three view interfaces. Every
 * constructor stores the context and exactly one view, so an instance only serves the flows whose
 * callbacks use that view. Except for the prize lookup, each request URL is built from a base URL
 * kept in SharedPreferences plus resource path segments, and carries an Api-Key header. State
 * shared with the rest of the app goes through the AppController singleton: customer, token,
 * payment methods, cards, profile and airports. A successful login response is parsed into a
 * FullCustomer and stored, then GetHomeBooking is fired with the stored token, and its response
 * replaces the customer part of that stored object.
 */
package com.fensarel.MiTaxi.presenter.presenters.login;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.CarType;
import com.fensarel.MiTaxi.model.Card;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.CustomerPayment;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.model.PaymentObject;
import com.fensarel.MiTaxi.model.PickUp;
import com.fensarel.MiTaxi.model.profileObject;
import com.fensarel.MiTaxi.presenter.interfaces.login.LoginContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.AFVolleyJSONObjectRequest;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request-building methods return at once after queuing. All results arrive later in the
 * anonymous listeners, which read the view fields and the AppController state.
 */
public class LoginPresenter implements LoginContract.presnter {

    /**
     * Only the LoginContract.view constructor sets this field. The login, home-booking, prize and
     * airport callbacks call it directly, so those flows need an instance built with that
     * constructor.
     */
    LoginContract.view mView;
    Context context;
    LoginContract.SubmitNewPasswordView mSubmitNewPasswordView;
    String currentTime;
    ArrayList<CarType> carTypes = new ArrayList<>();
    /**
     * These strings serve both as log tags and as tags for requests added to the shared queue. TAG
     * is used for both the login request and the prize request.
     */
    String TAG = "Login_function";
    String TAG2 = "Get_Car_Typ";
    String TAG3 = "CheckRest_Token";
    String TAG4 ="Reset Password";
    String TAG5 = "Get_Home_Booking";
    String TAG6 = "GetNew_Password";
    private String TAG8 ="GetAddrese";
    private LoginContract.ResetView mResetView;

    /**
     * Instance for the reset screens. ResetPassword can report to this view, and the
     * CheckResetToken callbacks report only to it.
     */
    public LoginPresenter(Context con,LoginContract.ResetView view)
    {
        context = con;
        mResetView = view;
    }

    /**
     * Instance for submitting a new password. Only the GetNewPassword callbacks use
     * mSubmitNewPasswordView.
     */
    public LoginPresenter(Context con,LoginContract.SubmitNewPasswordView view)
    {
        context = con;
        mSubmitNewPasswordView = view;
    }

    /**
     * Instance for the login screen, used by login, GetHomeBooking, getPrizeSattues and
     * getAirports.
     */
    public LoginPresenter(Context con,LoginContract.view view)
    {
        context = con;
        mView = view;
    }

    @Override
    public void login(String userEmail, String password,String domainId) {
        // Login is sent as a POST with three form parameters: email, password and domain_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", userEmail);
        params.put("password", password);
        params.put("domain_id",domainId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        // Three parts are joined with plain string concatenation and no separator: the stored base
        // URL (looked up under the key named by api_url_pref), second_base_url and the Login path.
        // Each part must therefore carry its own slashes.
        String url = SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.second_base_url)
                + context.getResources().getString(R.string.Login);
        CustomRequest loginrequest = new CustomRequest(
                Request.Method.POST, url, params,headers,
                createLoginRequestSuccessListener(), createLoginRequestErrorListener());
        // Queued under TAG. The reply reaches one of the two listeners created above.
        AppController.getInstance().addToRequestQueue(loginrequest, TAG);

    }


    /**
     * Every transport or HTTP failure shows the same wrong-login text, whatever the cause, and
     * passes null for both the customer and msg arguments.
     */
    private Response.ErrorListener createLoginRequestErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: " + error.getMessage());
                mView.updateLoginError(context.getResources().getString(R.string.wrong_login_messgae),null,null);

            }
        };
    }

    /**
     * Parses the login reply in a fixed order: customer, payment methods, payment cards and
     * profile, token, and only then the outcome in responseCode. If the login is accepted, or
     * responseCode is absent, it goes on to the no_account flag and the home-booking request.
     */
    private Response.Listener<JSONObject> createLoginRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Customer customer = null;
                    // Starts as an empty profile, so a reply without a payment profile still
                    // stores a non-null profile object when "payment" is present.
                    profileObject profileOb = new profileObject();
                    JSONObject customerobj = null;
                    FullCustomer fCustomer = new FullCustomer();
                    // If "customer" is missing, customer stays null and fCustomer.customer keeps
                    // its default. The later no_account check is also skipped, because customerobj
                    // stays null.
                    if (response.has("customer")) {
                        customer = new Customer();
                        customerobj = response.getJSONObject("customer");
                        customer.populateCustomer(customerobj);
                        fCustomer.customer = customer;
                    }
                    // The array is looked up again on each pass. Every element becomes one
                    // CustomerPayment, and the list is kept both on fCustomer and in
                    // AppController.
                    if (response.has("payment_methods")) {
                        ArrayList<CustomerPayment> CustomerPayments = new ArrayList<CustomerPayment>();
                        for (int i = 0; i < response.getJSONArray("payment_methods").length(); i++) {
                            CustomerPayment customerpayment = new CustomerPayment();
                            JSONObject customerpaymentobj = response.getJSONArray("payment_methods").getJSONObject(i);
                            customerpayment.populateCustomerPayment(customerpaymentobj);
                            CustomerPayments.add(customerpayment);

                        }
                        fCustomer.payment_methods = CustomerPayments;
                        AppController.getInstance().setPayment(CustomerPayments);
                    }

                    // Cards and profile are parsed in separate try blocks. A bad card entry stops
                    // the card loop but keeps the cards added before it, and the profile is still
                    // read. Any failure in either block is swallowed.
                    if (response.has("payment")) {
                        ArrayList<Card> Cards = new ArrayList<>();
                        JSONObject profileObj;

                        try {
                            if (response.getJSONObject("payment").has("cards")) {
                                JSONArray CardsJsonArray = response.getJSONObject("payment").getJSONArray("cards");
                                Cards = new ArrayList<>();
                                for (int j = 0; j < CardsJsonArray.length(); j++) {
                                    Card cardd = new Card();
                                    cardd.populateCradInfo(CardsJsonArray.getJSONObject(j));
                                    Cards.add(cardd);
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (response.getJSONObject("payment").has("profile")) {
                                profileObj = response.getJSONObject("payment").getJSONObject("profile");
                                profileOb = new profileObject();
                                profileOb.populateprofileObject(profileObj);
                            }
                        } catch (Exception e) {
                        }
                        // The payment object is built even when neither "cards" nor "profile" was
                        // present. In that case it holds an empty card list and the empty profile
                        // made at the start.
                        PaymentObject obb = new PaymentObject();
                        obb.cards = Cards;
                        obb.profile = profileOb;
                        fCustomer.payment = obb;
                        // Cards and profile are also pushed into AppController separately, so
                        // screens that read them there see the same objects as fCustomer.payment.
                        AppController.getInstance().setPaymentCards(Cards);
                        AppController.getInstance().setPaymentProfile(profileOb);

                    }
                    // The customer and the token are stored before responseCode is checked, so
                    // they are set in AppController even for a reply that reports failure.
                    AppController.getInstance().setCustomer(fCustomer);
                    if (response.has("token"))
                        AppController.getInstance().setToken(response.getString("token"));
                    // The response carries the session token, so it is not logged
                    Log.i(TAG, "Login response received");
                    // Three outcomes. A responseCode other than SUCCESS (compared ignoring case)
                    // turns auto-login off, reports only if "message" exists, and stops. SUCCESS
                    // turns auto-login on. A missing responseCode reports message and msg,
                    // defaulting to empty strings, and then carries on to the home-booking
                    // request.
                    if (response.has("responseCode")) {
                        if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                            if (response.has("message")) {
                                mView.saveAutoLoign(false);
                                mView.updateLoginError(response.getString("message"), customer,response.has("msg") ? response.getString("msg") : null);

                            }
                            return;
                        }
                        else
                        {
                            mView.saveAutoLoign(true);
                        }
                    } else {
                        String message = "",msg = "";

                        if(response.has("message")) {
                            message =response.getString("message");
                        }
                        if(response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        mView.updateLoginError(message,null,msg);
                    }
                    // no_account is read only from the customer object of this reply. Its boolean
                    // is passed to saveUser.
                    if(customerobj != null && customerobj.has("no_account"))
                    {
                        mView.saveUser(customerobj.getBoolean("no_account"));
                    }
                    // This chains the home-booking request right after a login that did not stop
                    // above. The request uses the token just stored in AppController.
                    GetHomeBooking();
                } catch (JSONException e) {
                    Log.e("error", "" + e);
                    mView.updateError(context.getResources().getString(R.string.catch_error_base_message) + e.getMessage());
                }
            }
        };
    }

    /**
     * Handles a failed home-booking request by reading the server's JSON error body where
     * possible.
     */
    private Response.ErrorListener createrHomeBookingRequestErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG2+"|"+TAG5, "Error: " + error.getMessage());

                try {
                    // The error's response body is parsed as JSON. An error without a JSON body
                    // reaches the view with the error's own message.
                    JSONObject response = new JSONObject(new String(error.networkResponse.data));
                    // getString throws when "msg" is missing, so such a body goes to the catch
                    // below. A NOTREGISTEREDEMAIL reply only hides the progress dialog, with no
                    // error text.
                    if(response.getString("msg").equals("NOTREGISTEREDEMAIL"))
                    {
                        mView.hidProgrssDialog();
                    }
                    else if(response.has("message"))
                        mView.updateError(response.getString("message"));
                }
                catch (Exception js)
                {
                    mView.updateError(error.getMessage());
                }

            }
        };
    }

    /**
     * Turns a successful home-booking reply into the customer update, the saved task and the three
     * saved places for the view.
     */
    private Response.Listener<JSONObject> createHomeBookingRequestSuccessListener()
    {
            return new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        Log.i(TAG5, response.toString());
                        if (response.has("responseCode"))
                        {
                            // Only an explicit responseCode drives this listener. Without one,
                            // neither branch runs and the view gets no callback.
                            if (!response.getString("responseCode").equalsIgnoreCase("SUCCESS"))
                            {
                                if (response.has("message"))
                                    mView.updateError(response.getString("message"));
                                return;
                            }
                            else
                            {
                                if (response.has("customer"))
                                {
                                    JSONObject customerOb = response.getJSONObject("customer");
                                    Customer customer = new Customer();
                                    customer.populateCustomer(customerOb);
                                    // This replaces the FullCustomer built at login with one that
                                    // holds the new customer part and keeps the login's payment
                                    // data (cards and profile).
                                    FullCustomer fCustomer = new FullCustomer();
                                    fCustomer.customer = customer;
                                    fCustomer.payment = AppController.getInstance().getCustomer().payment;
                                    AppController.getInstance().setCustomer(fCustomer);

                                }
                                // The list order is fixed: index 0 is home, 1 is work, 2 is
                                // previous. Any missing field stays an empty string. For example,
                                // a reply holding only home_address "A" yields a first PickUp with
                                // location "A" and empty coordinates, and two fully empty PickUps.
                                ArrayList infoArray = new ArrayList();
                                String home_Address = "", home_latitud = "", home_longitude = "";
                                String work_Address = "", work_latitude = "", work_longitude = "";
                                String previous_Address = "", previous_latitude = "", previous_longitude = "";
                                if (response.has("home_address"))
                                    home_Address = response.getString("home_address");
                                if (response.has("home_latitud"))
                                    home_latitud = response.getString("home_latitud");
                                if (response.has("home_longitude"))
                                    home_longitude = response.getString("home_longitude");

                                if (response.has("work_address"))
                                    work_Address = response.getString("work_address");
                                if (response.has("work_latitude"))
                                    work_latitude = response.getString("work_latitude");
                                if (response.has("work_longitude"))
                                    work_longitude = response.getString("work_longitude");


                                if (response.has("previous_address"))
                                    previous_Address = response.getString("previous_address");
                                if (response.has("previous_latitude"))
                                    previous_latitude = response.getString("previous_latitude");
                                if (response.has("previous_longitude"))
                                    previous_longitude = response.getString("previous_longitude");

                                PickUp pickUpHome = new PickUp();
                                pickUpHome.pck_up_lat = home_latitud;
                                pickUpHome.pck_up_long = home_longitude;
                                pickUpHome.pick_up_location = home_Address;

                                infoArray.add(pickUpHome);

                                PickUp pickUpWork = new PickUp();
                                pickUpWork.pck_up_lat = work_latitude;
                                pickUpWork.pck_up_long = work_longitude;
                                pickUpWork.pick_up_location = work_Address;

                                infoArray.add(pickUpWork);

                                PickUp previous = new PickUp();
                                previous.pck_up_lat = previous_latitude;
                                previous.pck_up_long = previous_longitude;
                                previous.pick_up_location = previous_Address;

                                infoArray.add(previous);


                                // Each task field defaults to an empty string. Note that saveTask
                                // takes code, then description, then title, which is not the order
                                // they are read here.
                                String taskCode = "",taskTitle = "",taskDis = "";


                                if(response.has("task_code")){
                                    taskCode = response.getString("task_code");
                                }

                                if(response.has("task_title_code")){
                                    taskTitle = response.getString("task_title_code");
                                }
                                if(response.has("task_description")){
                                    taskDis = response.getString("task_description");
                                }
                                mView.saveTask(taskCode,taskDis,taskTitle);
                                // saveTask runs before updateSuccess, so the view has the task
                                // saved by the time it receives the places.
                                mView.updateSuccess(infoArray);
                            }

                        }

                    }
                    catch (JSONException e)
                    {
                        // The catch reads the reply again. If the reply holds both responseCode
                        // and message, that message is shown; otherwise a fixed failure text is
                        // shown. A failure during that read also falls back to the fixed text.
                        try {
                            if (response.has("responseCode") && response.has("message"))
                            {
                                mView.updateError(response.getString("message"));
                            }
                            else
                            {
                                mView.updateError("Failed to get home,work,previous data password");
                            }
                        }
                        catch (JSONException e1)
                        {
                            mView.updateError("Failed to get home,work,previous data password");
                        }

                    }

                }
            };

    }

    /**
     * Posts the email to the resetPassword path. The reply is reported to mView if that field is
     * set, otherwise to mResetView.
     */
    public void ResetPassword(String email)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        CustomRequest ResetPasswordRequest = new CustomRequest(
                Request.Method.POST,  SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.second_base_url)
                + context.getResources().getString(R.string.resetPassword), params,headers,
                createResetPasswordRequestSuccessListener(), createResetPasswordRequestErrorListener());
        AppController.getInstance().addToRequestQueue(ResetPasswordRequest, TAG4);
    }


    /**
     * The error message goes to whichever view field is set, checking mView first. If neither is
     * set, nothing is shown.
     */
    private Response.ErrorListener createResetPasswordRequestErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG4, "Error: " + error.getMessage());
                if(mView != null) {
                    mView.updateError(error.getMessage());
                }
                else if(mResetView != null)
                {
                    mResetView.updateError(error.getMessage());

                }
            }
        };
    }

    /**
     * responseCode must be present: without it getString throws, and the catch only prints the
     * stack trace, so no view is told. In both branches the view hears something only when both
     * "msg" and "message" exist. For example,
     * {"responseCode":"SUCCESS","msg":"x","message":"Sent"} leads to updateSuccessReset("Sent").
     */
    private Response.Listener<JSONObject> createResetPasswordRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    Log.i(TAG4, response.toString());
                    if (!response.getString("responseCode").equalsIgnoreCase("success"))  {
                        if(response.has("msg"))
                        {
                            if(mView != null) {

                                if(response.has("message"))
                                    mView.updateError(response.getString("message"));


                            }
                            else if(mResetView != null)
                            {
                                if (response.has("message"))
                                    mResetView.updateError(response.getString("message"));

                            }

                        }

                    }
                    else
                    {
                        if(response.has("msg"))
                        {
                            if(mView != null) {
                                if(response.has("message"))
                                {
                                    mView.updateSuccessReset(response.getString("message"));
                                }
                            }
                            else if(mResetView != null)
                            {
                                if(response.has("message"))
                                {
                                    mResetView.updateSuccessReset(response.getString("message"));
                                }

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
     * Posts the reset token to the checkRestToken path. The callbacks report only to mResetView,
     * so this needs the ResetView constructor.
     */
    public void CheckResetToken(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        CustomRequest CheckResetTokenRequest = new CustomRequest(
                Request.Method.POST,SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.second_base_url)
                + context.getResources().getString(R.string.checkRestToken), params,headers,
                createCheckRequestSuccessListener(), createCheckRequestErrorListener());
        AppController.getInstance().addToRequestQueue(CheckResetTokenRequest, TAG3);


    }

    /**
     * Any request failure shows the fixed reset-password error text.
     */
    private Response.ErrorListener createCheckRequestErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG3, "Error: " + error.getMessage());
                mResetView.updateError(context.getResources().getString(R.string.reset_password_error_message));

            }
        };
    }

    /**
     * "msg" decides the path, and without it getString throws, leading only to a printed stack
     * trace. Any value other than "Valid Token" or "TOKENEXPIRED" (ignoring case) shows "message"
     * if present. TOKENEXPIRED shows the already-logged-in dialog. "Valid Token" continues to the
     * customer load below.
     */
    private Response.Listener<JSONObject> createCheckRequestSuccessListener()
    {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {

                    Log.i(TAG3, response.toString());
                    if (!response.getString("msg").equalsIgnoreCase("Valid Token") && !response.getString("msg").equalsIgnoreCase("TOKENEXPIRED"))
                    {
                        if(response.has("msg"))
                        {
                            if(response.has("message"))
                                mResetView.updateError(response.getString("message"));

                        }

                    }
                    else
                    {
                        if(response.has("msg") && response.getString("msg").equalsIgnoreCase("TOKENEXPIRED")) {
                            if(response.has("message"))
                            {
                                // The server's message is used when present. Otherwise the
                                // built-in fallback text is shown.
                                AppController.getInstance().showAnotherUserLoggedIn(context,response.getString("message"));
                            }
                            else
                            {
                                AppController.getInstance().showAnotherUserLoggedIn(context,"There are another user logged in with the same account");
                            }

                        }
                        else {
                            // A missing responseCode or a customer parse failure is swallowed
                            // here, so the reset view gets no callback in those cases.
                            try
                            {
                                if(response.getString("responseCode").equalsIgnoreCase("success")) {
                                    // The dialog is hidden as soon as responseCode is success,
                                    // even when the reply has no "customer" and updateSuccess is
                                    // never called.
                                    AppController.getInstance().hideDialog();

                                    if (response.has("customer")) {
                                        // The stored FullCustomer is replaced by one holding only
                                        // the customer part. Payment data from an earlier login is
                                        // not carried into it.
                                        FullCustomer fCusomer = new FullCustomer();
                                        Customer customer = new Customer();
                                        customer.populateCustomer(response.getJSONObject("customer"));
                                        fCusomer.customer = customer;
                                        AppController.getInstance().setCustomer(fCusomer);
                                        mResetView.updateSuccess();
                                    }
                                }
                            }
                            catch (JSONException js)
                            {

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
     * Public so it can be called again outside the login chain. It sends whatever token
     * AppController holds at the time of the call.
     */
    public void GetHomeBooking()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token",AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest HomeBookingrequest = new CustomRequest(
                Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.second_base_url)
                + context.getResources().getString(R.string.getHomeBooking)
                , params,headers,
                createHomeBookingRequestSuccessListener(), createrHomeBookingRequestErrorListener());
        AppController.getInstance().addToRequestQueue(HomeBookingrequest, TAG5);

    }


    /**
     * Builds an 8-character string, with each character drawn from the 26 lowercase letters by
     * SecureRandom.nextInt(26). That gives 26^8 = 208,827,064,576 possible values and no digits,
     * capitals or symbols.
     */
    public String generateRandomPassword() {

        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The same value is sent as both password and password_confirmation, so the confirmation
     * always matches what was typed.
     */
    public void GetNewPassword(String token,String password)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("password", password);
        params.put("password_confirmation", password);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest getNewPasswordRequest = new CustomRequest(
                Request.Method.POST, SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.second_base_url)
                + context.getResources().getString(R.string.getNewPassword) ,params,headers,
                getNewPasswordRequestSuccessListener(), getNewPasswordRequesttErrorListener());
        AppController.getInstance().addToRequestQueue(getNewPasswordRequest, TAG6);

    }


    /**
     * The view receives "Failed " followed by the VolleyError's toString, not just its message.
     */
    private Response.ErrorListener getNewPasswordRequesttErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG6, "Error: " + error.getMessage());
                mSubmitNewPasswordView.updateError("Failed "+error.toString());

            }
        };
    }

    /**
     * Success is a "status" of "1" read as text. Because org.json's getString turns a number into
     * text, a numeric 1 matches as well. A missing status throws, and the exception message is
     * shown.
     */
    private Response.Listener<JSONObject> getNewPasswordRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG6, response.toString());
                try {
                    if (response.getString("status").equalsIgnoreCase("1")) {

                        mSubmitNewPasswordView.updateSuccess();
                    }
                    else
                    {
                        // When status is not 1 and "errors" is absent, or when errors has neither
                        // "message" nor "password", the view gets no callback.
                        if(response.has("errors"))
                        {
                            try
                            {
                                JSONObject ob = response.getJSONObject("errors");
                                if(ob.has("message"))
                                {
                                    mSubmitNewPasswordView.updateError(ob.getString("message"));
                                }
                                else if(ob.has("password"))
                                {
                                    // The password error usually arrives as a JSON array in text
                                    // form. For example, ["Too short"] becomes " Too short ": the
                                    // brackets are removed and each double quote becomes a space.
                                    mSubmitNewPasswordView.updateError(ob.getString("password").replace("[","").replace("]","").replace('"',' '));
                                }
                            }
                            catch (Exception e)
                            {

                                // Any failure while reading the errors object reaches the view as
                                // a null message.
                                mSubmitNewPasswordView.updateError(null);
                            }
                        }
                    }


                } catch (JSONException e) {
                    mSubmitNewPasswordView.updateError(e.getMessage());

                }
            }
        };
    }



    /**
     * Asks the prize service, with a GET request carrying the session token as a query parameter,
     * for the user's redemption. It reports the prize image URL and title to the login view.
     */
    public void  getPrizeSattues()
    {
        String statusUrl = "https://prizes.mitaxi-app.example/api/redemptions?token="+AppController.getInstance().getToken();
                AFVolleyJSONObjectRequest statusRequest = new AFVolleyJSONObjectRequest(Request.Method.GET, statusUrl, null
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String title = null;
                    String url = null;
                    // A status of "true" (ignoring case) reports the URL and title found. Either
                    // one is null when its field is missing. Any other status reports two empty
                    // strings, and a missing status gives no callback at all.
                    if (response.has("status")) {
                        if (response.getString("status").equalsIgnoreCase("true")) {
                            if (response.has("data")) {
                                JSONObject datao = response.getJSONObject("data");
                                if (datao.has("prize")) {
                                    JSONObject prizeo = datao.getJSONObject("prize");
                                    if (prizeo.has("title"))
                                        title = prizeo.getString("title");
                                    if (prizeo.has("image")) {
                                        JSONObject image = prizeo.getJSONObject("image");
                                        if (image.has("original"))
                                            url = image.getString("original");
                                    }
                                }
                            }
                            mView.onSuccess(url,title);
                        } else {
                            mView.onSuccess("","");
                        }
                    }
                }
                    catch (Exception js)
                    {

                    }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the view receives the same empty pair as a status that is not
                // true.
                mView.onSuccess("","");
            }
        }) {
            // This request sends only JSON Content-Type and Accept headers. Unlike the other
            // requests here, it has no Api-Key header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept","application/json");
                return params;
            }
        };


        // Add the request to the queue
        AppController.getInstance().addToRequestQueue(statusRequest, TAG);
    }

    /**
     * Posts an empty parameter map to the base URL plus third_base_url, with no further path
     * segment. The reply is handled as a list of addresses.
     */
    public void getAirports() {
        HashMap<String, String> params = new HashMap<String, String>();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest getAirpotrts = new CustomRequest(
                Request.Method.POST,  SharedPreferencesManager.getInstance(context).getString(
                context.getResources().getString(R.string.api_url_pref)
        ) + context.getResources().getString(R.string.third_base_url), params,headers,
                GetAddresRequestSuccessListener(), GetAddressRequestErrorListener());
        AppController.getInstance().addToRequestQueue(getAirpotrts, TAG8);



    }

    /**
     * Each entry of itemsList becomes an Address. A reply without itemsList stores and delivers an
     * empty list. The list is stored in AppController before the view is told.
     */
    private Response.Listener<JSONObject> GetAddresRequestSuccessListener()
    {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    Log.e(TAG8, "" + response.toString());
                    ArrayList<Address> addresses = new ArrayList<Address>();
                    if(response.has("itemsList")) {
                        JSONArray addressesArray = response.getJSONArray("itemsList");
                        for (int i = 0; i < addressesArray.length(); i++) {
                            Address add = new Address(addressesArray.getJSONObject(i));
                            addresses.add(add);
                        }
                    }
                    AppController.getInstance().setAirports(addresses);
                    mView.getAddressSuccess(addresses);
                }
                catch (Exception js)
                {
                    Log.e("error",""+js);
                    mView.getAddressFail();
                }
            }
        };
    }

    /**
     * A request failure is reported the same way as a parse failure in the success listener.
     */
    private Response.ErrorListener GetAddressRequestErrorListener()
    {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG8, "Error: " + error.getMessage());
               mView.getAddressFail();

            }
        };
    }
}
