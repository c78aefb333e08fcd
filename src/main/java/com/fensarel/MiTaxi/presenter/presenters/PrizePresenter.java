/*
 * Redeems a prize code and checks prize status against a remote redemption API, and reports each
 * outcome to a PrizeView. SendPrizeCode posts the code with the session token held by
 * AppController. It then maps either the JSON reply or the HTTP error status to
 * onSuccess(imageUrl, title) or to a user-facing onFail message. getPrizeSattues sends a GET with
 * the token in the query string and reports every kind of failure as onFail(null). Both requests
 * go through AppController's shared Volley queue under the same tag. Results arrive only through
 * the view callbacks, never as return values.
 */
package com.fensarel.MiTaxi.presenter.presenters;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.fensarel.MiTaxi.presenter.interfaces.PrizeView;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrizePresenter {
    /**
     * Receives every result from both requests, on the callback thread, after the calling method
     * has already returned.
     */
    private final PrizeView mView;
    /**
     * Passed as the queue tag for both requests.
     */
    String TAG = "Prize_invoke_Function";
    /**
     * Holds the body of the most recent redeem request and is replaced on each SendPrizeCode call.
     */
    private JSONObject requestBody;
    Context context;

    public PrizePresenter(Context con, PrizeView view) {
        context = con;
        mView = view;
    }

    /**
     * The token actually sent is read from AppController when this runs, so it must already be set
     * there.
     */
    public void SendPrizeCode(final String code, final String token) {
        Map<String, String> params = new HashMap<String, String>();


        String trueValue="";
        try {
            trueValue = trueValue + Integer.parseInt(code.substring(0,code.length()-1))/
                    Integer.parseInt(""+code.charAt(code.length()-1));
        }catch (Exception e){

        }

        // The request body is built from only these two entries.
        params.put("code", code);
        params.put("token", AppController.getInstance().getToken());

        requestBody = new JSONObject(params);
        JsonObjectRequest redeemRequest = new JsonObjectRequest(Request.Method.POST,
                "https://prizes.app.example/api/redemptions", requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without a status field counts as a failure even though the HTTP
                        // call itself succeeded.
                        if (response.has("status")) {
                            try {
                                // Success here means a body status equal to the string "200",
                                // compared ignoring case, whatever the HTTP code was.
                                if (response.getString("status").equalsIgnoreCase("200")) {
                                    String title = "";
                                    String url = "";
                                    // Missing or malformed data fields are tolerated: parse errors
                                    // are swallowed, and whatever was read so far is passed on,
                                    // otherwise empty strings. Success is therefore reported even
                                    // when the reply has no prize details.
                                    try {
                                        if (response.has("data")) {
                                            JSONObject data = response.getJSONObject("data");
                                            if (data.has("title")) {
                                                title = data.getString("title");
                                            }

                                            if (data.has("image")) {
                                                JSONObject image = data.getJSONObject("image");
                                                if (image.has("original")) {
                                                    url = image.getString("original");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    // Argument order is image URL first, then title.
                                    mView.onSuccess(url, title);

                                } else {
                                    // For a non-200 status, the server's msg is shown when
                                    // present, otherwise a generic message.
                                    if (response.has("msg")) {
                                        mView.onFail(response.getString("msg"));
                                    } else {
                                        mView.onFail("Error Occured !");
                                    }
                                }
                            }catch (Exception e){
                                // Reached when status or msg cannot be read as a string.
                                mView.onFail("Error Occured !");
                            }
                        } else {
                            mView.onFail("Error Occured !");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts and connection failures carry no network response
                if (error.networkResponse == null) {
                    // Other errors without a network response fall through to the generic message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        mView.onFail("Network Timeout.");
                    } else {
                        mView.onFail("Error Occured !");
                    }
                } else if (error.networkResponse.statusCode == 422) {
                    // Each listed HTTP status maps to a fixed message; for example, a 406 reply
                    // tells the user a prize was already claimed.
                    mView.onFail("The given data was invalid.");
                } else if (error.networkResponse.statusCode == 406) {
                    mView.onFail("you have claimed a prize before.");
                } else if (error.networkResponse.statusCode == 500) {
                    mView.onFail("Server error.");
                } else if (error.networkResponse.statusCode == 403) {
                    mView.onFail("The code is invalid or expired.");
                } else if (error.networkResponse.statusCode == 401) {
                    mView.onFail("Auth error.");
                }else if (error.networkResponse.statusCode == 400) {
                    mView.onFail("There are no available prizes for selected category, please try your luck again.");
                }else if (error.networkResponse.statusCode == 503) {
                    mView.onFail("Please try your luck again.");
                }else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    mView.onFail("Network Timeout.");
                } else {
                    // Any unlisted status, such as 404, gets the generic message.
                    mView.onFail("Error Occured !");
                }
            }
        }) {

            // Builds the same code and token pair that the JSON body carries.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", code);
                params.put("token", AppController.getInstance().getToken());
                return params;
            }


            // Declares JSON both for the body sent and for the reply expected.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(redeemRequest,
                TAG);
    }

    /**
     * Fetches the prize status for the stored token. The view gets onSuccess with the prize image
     * URL and title, each staying null if absent, or else onFail(null).
     */
    public void getPrizeSattues() {

        // This map goes to the CustomJsonRequest constructor, and the getHeaders override below
        // returns an equal map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json");
        params.put("Accept", "application/json");

        // The token travels in the query string and is read from AppController when the URL is
        // built.
        String statusUrl = "https://prizes.app.example/api/redemptions?token=" +
                AppController.getInstance().getToken();

        CustomJsonRequest statusRequest = new CustomJsonRequest(Request.Method.GET, statusUrl,
                null, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String title = null;
                    String url = null;
                    if (response.has("status")) {
                        // Success here is a status of "true", unlike the "200" that the redeem
                        // request checks for.
                        if (response.getString("status").equalsIgnoreCase("true")) {
                            if (response.has("data")) {
                                JSONObject datao = response.getJSONObject("data");
                                if (datao.has("prize")) {
                                    JSONObject prizeo = datao.getJSONObject("prize");
                                    if (prizeo.has("title")) {
                                        title = prizeo.getString("title");
                                    }

                                    if (prizeo.has("image")) {
                                        JSONObject image = prizeo.getJSONObject("image");
                                        if (image.has("original")) {
                                            url = image.getString("original");
                                        }
                                    }
                                }
                            }
                            // Reported as success whenever status is true, even if data or prize
                            // is absent; in that case both arguments are null.
                            mView.onSuccess(url, title);
                        } else {
                            // Every failure path of this request passes null instead of a message.
                            mView.onFail(null);
                        }
                    } else {
                        mView.onFail(null);
                    }
                } catch (Exception e) {
                    mView.onFail(null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onFail(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                return params;

            }

        };

        // Sets a 10000 ms timeout, zero retries and a backoff multiplier of 1, so a slow server
        // fails after a single attempt.
        statusRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

        AppController.getInstance().addToRequestQueue(statusRequest,
                TAG);
    }
}
