/*
 * Sends payment requests with Volley and reports each outcome to one of two callbacks chosen by
 * the constructor. The paymentView serves UpdatePaymentType and deletCard, and the AddCardView
 * serves submitCard and getCountries. Each listener calls only its own view, so a method has to be
 * used on a presenter built with the matching constructor. Every endpoint URL is the API base
 * stored in SharedPreferences under api_url_pref, then second_base_url, then the endpoint's own
 * string resource, and every request carries the Api-Key header. A successful card submit also
 * rebuilds the customer's payment data held by AppController.
 */
package com.fensarel.MiTaxi.presenter.presenters;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Card;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.CustomerPayment;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.model.PaymentObject;
import com.fensarel.MiTaxi.model.profileObject;
import com.fensarel.MiTaxi.presenter.AddCardView;
import com.fensarel.MiTaxi.presenter.interfaces.paymentView;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPresenter {
    /**
     * Request-queue tags: UpdatePaymentType and submitCard queue under TAG, while getCountries and
     * deletCard queue under TAG1.
     */
    String TAG="update_Payment_Type";
    String TAG1="get_countries";
    String TAG2="submit_card";
    String TAG3="delete_card";
    Context context;
    /**
     * Set only by the first constructor; the payment-type and delete listeners report here.
     */
    private paymentView mView;
    /**
     * Set only by the second constructor; the card-submit and countries listeners report here.
     */
    private AddCardView cardView;
    private Customer registeredCustomer;
    private CustomerPayment customerpayment;


    public PaymentPresenter(Context con, paymentView view ) {
        context = con;
        mView = view;
    }

     public PaymentPresenter(Context con, AddCardView view ) {
        context = con;
        cardView = view;
    }


      /**
       * Posts the chosen method with the session token from AppController as form params; the
       * reply is judged by updatePaymentTypeRequestSuccessListener.
       */
      public void UpdatePaymentType(String payment_method){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payment_method" , payment_method);
        params.put("token" , AppController.getInstance().getToken());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        // The base URL is read from preferences on each call, so a base saved after the presenter
        // was built is still used.
        CustomRequest updateRequest = new CustomRequest(Request.Method.POST ,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref))
                 + context.getResources().getString(R.string.second_base_url)
                 + context.getResources().getString(R.string.UpdatePaymetType),
        params, headers , updatePaymentTypeRequestSuccessListener() ,updatePaymentTypeRequestErrorListener()  );

                AppController.getInstance().addToRequestQueue(updateRequest, TAG);

    }

    /**
     * Network and HTTP failures pass Volley's message to UpdateFail.
     */
    private Response.ErrorListener updatePaymentTypeRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: "+ error.getMessage());
                mView.UpdateFail(error.getMessage());
            }
        };
    }

    private Response.Listener<JSONObject> updatePaymentTypeRequestSuccessListener()
    {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String message = null;
                    // The update fails unless code equals "success" ignoring case:
                    // {"code":"SUCCESS"} passes, while {"code":"ok"} or a reply without code gives
                    // UpdateFail(null).
                    if(!response.has("code") || (response.has("code") && !response.getString("code").equalsIgnoreCase("success"))) {
                        mView.UpdateFail(null);
                    } else {
                        // message is optional, so UpdateSuccess may receive null.
                        if(response.has("message")){
                            message = response.getString("message");
                        }
                        mView.UpdateSuccess(message);
                    }
                } catch (Exception ex) {
					// A failure while reading the reply is reported like a rejected one, with a
					// null text.
					mView.UpdateFail(null);
                    Log.e("error", ""+ex);
				}

            }
        };
    }

    /**
     * Sends the card and the billing address as one JSON body, with the card fields in a nested
     * object, e.g. {"token":..., "city":..., "card":{"name":..., "number":..., "expiry_month":...,
     * ...}}.
     */
    public void submitCard(String token, String address, String city, String payment_method,
            String province, String postal_code, String country, String cardName,
            String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cvd){

        // With these literal keys and string values put cannot throw; a null argument makes
        // org.json leave that key out of the body.
        JSONObject cardParmas = new JSONObject();
        try {
            cardParmas.put("name", cardName);
            cardParmas.put("number", cardNumber);
            cardParmas.put("expiry_month", cardExpiryMonth);
            cardParmas.put("expiry_year", cardExpiryYear);
            cardParmas.put("cvd", cvd);
        } catch (Exception ignored) {}
        JSONObject params = new JSONObject();
        try {
            params.put("country", country);
            params.put("postal_code", postal_code);
            params.put("province", province);
            params.put("payment_method", payment_method);
            params.put("city", city);
            params.put("address", address);
            params.put("token", token);
            params.put("card", cardParmas);
        } catch (Exception ignore) {}
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        // JsonObjectRequest sends params as a JSON body, and its headers come from the getHeaders
        // override below.
        com.android.volley.request.JsonObjectRequest sr = new com.android.volley.request.JsonObjectRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref))
                        + context.getResources().getString(R.string.second_base_url)
                        + context.getResources().getString(R.string.AddCard), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Two reply shapes are handled: one carrying responseCode, which
                            // succeeds only when it equals "SUCCESS" ignoring case, and one
                            // carrying status "error".
                            if(response.has("responseCode")){
                                if (response.getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                                    profileObject profileObjectt;
                                    // The customer's payment is replaced by a new PaymentObject
                                    // filled only from this reply's profile and cards.
                                    FullCustomer fCustomer = AppController.getInstance().getCustomer();
                                    PaymentObject payment = new PaymentObject();
                                    ArrayList<Card> cards = new ArrayList<>();
                                    Customer customer = AppController.getInstance().getCustomer().customer;
                                    profileObjectt = null;


                                    // If getJSONObject throws, null is stored both in
                                    // payment.profile and in AppController; if populating throws,
                                    // the partly filled object is stored instead.
                                    if (response.has("profile")) {
                                        try {
                                            JSONObject profile = response.getJSONObject("profile");
                                            profileObjectt = new profileObject() ;
                                            profileObjectt.populateprofileObject(profile);
                                        } catch (Exception ignored) {}
                                        payment.profile = profileObjectt;
                                        AppController.getInstance().setPaymentProfile(profileObjectt);
                                    }



                                    // Cards are assigned only when payment.credit.cards exists in
                                    // the reply.
                                    if (response.has("payment")) {
                                        if (response.getJSONObject("payment").has("credit")) {
                                            if (response.getJSONObject("payment").getJSONObject("credit").has("cards")) {
                                                try {
                                                    JSONArray cardsa = response.getJSONObject("payment").getJSONObject("credit").getJSONArray("cards");
                                                    // The list is rebuilt before the loop, so a parse
                                                    // failure keeps the cards read so far: with three
                                                    // cards and a bad second one, one card is stored.
                                                    cards = new ArrayList<>();
                                                    for (int i = 0; i< cardsa.length(); i++) {
                                                        Card mcard = new Card();
                                                        JSONObject obj = cardsa.getJSONObject(i);
                                                        mcard.populateCradInfo(obj);
                                                        cards.add(mcard);
                                                    }
                                                } catch (Exception ignored) {}
                                                payment.cards = cards;
                                                AppController.getInstance().setPaymentCards(cards);
                                            }
                                        }
                                    }
                                    // The customer is stored before the view is told, so a view
                                    // that reads AppController in submitCardSuccess sees the new
                                    // profile and cards.
                                    fCustomer.payment = payment;
                                    AppController.getInstance().setCustomer(fCustomer);
                                    // Passes the responseCode exactly as received, in whatever
                                    // case the server used.
                                    cardView.submitCardSuccess(response.getString("responseCode"));
                                }
                                else if (response.has("error")){
                                    // A responseCode other than success reports error.message when
                                    // present, otherwise the fixed text "error occured".
                                    JSONObject errorObject = response.getJSONObject("error");
                                    if (errorObject.has("message")){
                                        cardView.submitCardFail(errorObject.getString("message"));
                                    } else {
                                        cardView.submitCardFail("error occured");
                                    }
                                }else {
                                    cardView.submitCardFail("error occured");
                                }
                            }
                            else if((response.has("status"))&&(response.getString("status").equalsIgnoreCase("error"))){
                                // A status of "error" is handled the same way: error.message when
                                // present, otherwise the fixed text.
                                if (response.has("error")){
                                    JSONObject errorObject = response.getJSONObject("error");
                                    if (errorObject.has("message")){
                                        cardView.submitCardFail(errorObject.getString("message"));
                                    } else {
                                        cardView.submitCardFail("error occured");
                                    }
                                }else {
                                    cardView.submitCardFail("error occured");
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while reading the reply, such as payment or credit not
                            // being an object, is reported with the fixed text.
                            cardView.submitCardFail("error occured");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures pass Volley's message to submitCardFail.
                cardView.submitCardFail(error.getMessage());
            }

        }){
            // Builds both headers on each request; the Content-Type matches the JSON body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  headers = new HashMap <>();
                headers.put("Content-Type", "application/json");
                headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
                return  headers;
            }

        };
        AppController.getInstance().addToRequestQueue(sr, TAG);
    }

    private Response.ErrorListener addCardRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: "+ error.getMessage());
            }
        };
    }

    /**
     * Posts with no params; the reply is a flat object, and the success listener turns it into two
     * lists.
     */
    public void getCountries(){
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        CustomRequest countriesRequest = new CustomRequest(Request.Method.POST ,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref))
                        + context.getResources().getString(R.string.second_base_url)
                        + context.getResources().getString(R.string.GetCountries),
                params, headers , getCountriesRequestSuccessListener() ,getCountriesRequestErrorListener()  );

        AppController.getInstance().addToRequestQueue(countriesRequest, TAG1);

    }

    private Response.ErrorListener getCountriesRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: "+ error.getMessage());
                cardView.getCountriesFail(error.getMessage());
            }
        };
    }

    private Response.Listener<JSONObject> getCountriesRequestSuccessListener()
    {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    ArrayList<String> keys = new ArrayList<>();
                    ArrayList<String> values = new ArrayList<>();

                    // keys and values stay index-aligned in the order of the JSONObject's key
                    // iterator: {"a":"x","b":"y"} gives ["a","b"] and ["x","y"].
                    Iterator<String> iterator = response.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        // getString turns a non-string value into its text, so 5 becomes "5".
                        String value = response.getString(key);
                        keys.add(key);
                        values.add(value);
                    }
                    cardView.getCountriesSuccess(keys,values);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Posts card_id and the given token as form params; unlike UpdatePaymentType, the token comes
     * from the caller.
     */
    public void deletCard(String token, String id){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("card_id" , id);
        params.put("token" , token);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        CustomRequest deleteRequest = new CustomRequest(Request.Method.POST ,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref))
                        + context.getResources().getString(R.string.second_base_url)
                        + context.getResources().getString(R.string.DeleteCard),
                params, headers , deleteCardRequestSuccessListener() ,deleteCardRequestErrorListener()  );

        AppController.getInstance().addToRequestQueue(deleteRequest, TAG1);
    }

    /**
     * Network and HTTP failures pass Volley's message to DeleteFail.
     */
    private Response.ErrorListener deleteCardRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: "+ error.getMessage());
                mView.DeleteFail(error.getMessage());
            }
        };
    }

    private Response.Listener<JSONObject> deleteCardRequestSuccessListener()
    {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                        // Deletion succeeds only when status equals "success" ignoring case; a
                        // status of "error" that comes with a message is passed to DeleteFail.
                        if (!response.has("status") || (response.has("status") && !response.getString("status").equalsIgnoreCase("success"))) {
                            if(response.has("status") && response.getString("status").equalsIgnoreCase("error")) {
                                if(response.has("message")) {
                                    mView.DeleteFail(response.getString("message"));
                                }
                            }
                        } else {
                            mView.DeleteSuccess();
                        }

                } catch (Exception ex) {
					ex.printStackTrace();
				}

            }
        };
    }


}
