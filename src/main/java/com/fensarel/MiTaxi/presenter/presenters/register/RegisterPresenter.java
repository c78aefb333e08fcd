/*
 * Sends three registration-related POSTs through AppController's queue: register or update,
 * checking a phone verification code, and resending verification. Each one is a CustomRequest with
 * form parameters and an Api-Key header, and its URL joins the stored base address with resource
 * paths. Each request gets its own listener pair from a private factory method. The listeners turn
 * the server's JSON into view callbacks: updateSuccess/updateError for register and verify, and
 * successReset/failssReset for resend. The server may put the outcome in "status" or
 * "responseCode" and the text in "message" or "msg", so the listeners check several keys and
 * prefer "message" when both are present.
 */
package com.fensarel.MiTaxi.presenter.presenters.register;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.presenter.interfaces.register.RegisterContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements RegisterContract.presnter{

    Context context;
    String TAG = "Register_Function";
    private Customer registeredCustomer;
    private final RegisterContract.view mView;

    public RegisterPresenter(Context con,RegisterContract.view view){
        this.context = con;
        this.mView = view;
    }

    /**
     * Posts the phone number and the code typed by the user. Unlike the other two requests, it
     * sends no domain_id.
     */
    public void verifyPhone(String code, String phone) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        String URL = SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) +
                context.getResources().getString(R.string.second_base_url) +
                context.getResources().getString(R.string.validatePhone);
        CustomRequest myReq = new CustomRequest(Request.Method.POST, URL, params, headers, MobileVerficationSuccessListener(), MobileVerficationErrorListener());
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * A "status" other than "error" (ignoring case) counts as success. The view gets "message" if
     * it is present, otherwise "msg". With neither key, or with no "status" at all, no callback
     * fires. Example: {"status":"ok","msg":"VERIFIED"} calls updateSuccess("VERIFIED").
     */
    private Response.Listener<JSONObject> MobileVerficationSuccessListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("status")) {
                        if (!response.getString("status").equalsIgnoreCase("error")) {
                            if (response.has("msg")) {
                                if (response.has("message")) {
                                    mView.updateSuccess(response.getString("message"));
                                } else {
                                    mView.updateSuccess(response.getString("msg"));
                                }
                            } else {
                                if (response.has("message")) {
                                    mView.updateSuccess(response.getString("message"));
                                }
                            }
                        } else {
                            if (response.has("msg")) {
                                if (response.has("message")) {
                                    mView.updateError(response.getString("message"));
                                } else {
                                    mView.updateError(response.getString("msg"));
                                }
                            } else {
                                if (response.has("message")) {
                                    mView.updateError(response.getString("message"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure is reported as the localized base error text followed by
                    // the exception's message.
                    mView.updateError(context.getResources().getString(R.string.catch_error_base_message) + e.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener MobileVerficationErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The error's response body is parsed as JSON. The view receives text only
                    // when msg is CUSTOMERREGISTERED, and any other msg gets no callback. An error
                    // without a JSON body, or a missing "msg" or "message", reports null.
                    JSONObject obj = new JSONObject(new String(error.networkResponse.data));
                    if (obj.getString("msg").equalsIgnoreCase("CUSTOMERREGISTERED")) {
                        mView.updateError(obj.getString("message"));
                    }
                } catch (Exception e) {
                    mView.updateError(null);
                }
            }
        };
    }

    /**
     * Posts the customer's email, plus domain_id when the company id is set. The outcome is
     * reported through successReset/failssReset.
     */
    public void resendVerificationPhone(String phone, String email) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        // A company id of "0" would leave domain_id out.
        if (!BuildConfig.companyId.equalsIgnoreCase("0")) {
            params.put("domain_id", BuildConfig.companyId);
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        String URL = SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) +
                context.getResources().getString(R.string.second_base_url) +
                context.getResources().getString(R.string.ResendMobileActivation);
        CustomRequest myReq = new CustomRequest(Request.Method.POST, URL, params, headers, resendVeerificationPhoneSuccessListener(), resendVeerificationPhoneErrorListener());
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * Reads "responseCode" first and falls back to "status" only when it is absent. Either value
     * counts as success only when it equals "success" (ignoring case). When "msg" is present, a
     * callback fires only if "message" also exists. When "msg" is absent, the callback gets
     * "message" or null. Example: {"status":"ok","msg":"X"} is treated as a failure, and because
     * it has no "message" no callback fires.
     */
    private Response.Listener<JSONObject> resendVeerificationPhoneSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("responseCode")) {
                        if (!response.getString("responseCode").equalsIgnoreCase("success")) {
                            if (response.has("msg")) {
                                if (mView != null) {
                                    if (response.has("message")) {
                                        mView.failssReset(response.getString("message"));
                                    }
                                }
                            } else {
                                if (response.has("message")) {
                                    if (mView != null) {
                                        mView.failssReset(response.getString("message"));
                                    }
                                } else {
                                    mView.failssReset(null);
                                }
                            }
                        } else {
                            if (response.has("msg")) {
                                if (mView != null) {
                                    if (response.has("message")) {
                                        mView.successReset(response.getString("message"));
                                    }
                                }
                            } else {
                                if (response.has("message")) {
                                    if (mView != null) {
                                        if (response.has("message")) {
                                            mView.successReset(response.getString("message"));
                                        }
                                    }
                                } else {
                                    mView.successReset(null);
                                }
                            }
                        }
                    } else if (response.has("status")) {
                        if (!response.getString("status").equalsIgnoreCase("success")) {
                            if (response.has("msg")) {
                                if (mView != null) {
                                    if (response.has("message")) {
                                        mView.failssReset(response.getString("message"));
                                    }
                                }
                            } else {
                                if (response.has("message")) {
                                    if (mView != null) {
                                        mView.failssReset(response.getString("message"));
                                    }
                                } else {
                                    mView.failssReset(null);
                                }
                            }
                        } else {
                            if (response.has("msg")) {
                                if (mView != null) {
                                    if (response.has("message")) {
                                        mView.successReset(response.getString("message"));
                                    }
                                }
                            } else {
                                if (response.has("message")) {
                                    if (mView != null) {
                                        if (response.has("message")) {
                                            mView.successReset(response.getString("message"));
                                        }
                                    }
                                } else {
                                    mView.successReset(null);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException only prints its stack trace, so the view is not told
                    // anything.
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Handles errors the same way as the phone verification error listener, except that it reports
     * through failssReset.
     */
    private Response.ErrorListener resendVeerificationPhoneErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    JSONObject obj = new JSONObject(new String(error.networkResponse.data));
                    if (obj.getString("msg").equalsIgnoreCase("CUSTOMERREGISTERED")) {
                        mView.failssReset(obj.getString("message"));
                    }
                } catch (Exception e) {
                    mView.failssReset(null);
                }
            }
        };
    }

    /**
     * In update mode the request carries the customer id and no password fields. Otherwise it
     * carries the password and its confirmation. Both modes send name, email and phone, plus
     * domain_id when the company id is not "0".
     */
    @Override
    public void Register(Customer customer,boolean updateMode) {
        // Keeps the customer being sent on the presenter before the request is queued.
        registeredCustomer = customer;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("first_name", customer.customer_first_name);
        params.put("last_name", customer.customer_last_name);
        params.put("email", customer.customer_email);
        params.put("phone", customer.customer_phone);
        if (updateMode) {
            params.put("id", customer.customer_id);
        } else {
            params.put("password", customer.password);
            params.put("password_confirmation", customer.password_confirmation);
        }

        if (!BuildConfig.companyId.equalsIgnoreCase("0")) {
            params.put("domain_id", BuildConfig.companyId);
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));

        String URL = SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) +
                context.getResources().getString(R.string.second_base_url) +
                context.getResources().getString(R.string.register);
        CustomRequest myReq = new CustomRequest(Request.Method.POST, URL, params, headers, createRequestSuccessListener(), createRequestErrorListener());
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * Handles errors the same way as the phone verification error listener, including the null
     * report when the body is missing or is not JSON.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    JSONObject obj = new JSONObject(new String(error.networkResponse.data));
                    if (obj.getString("msg").equalsIgnoreCase("CUSTOMERREGISTERED")) {
                        mView.updateError(obj.getString("message"));
                    }
                } catch (Exception e) {
                    mView.updateError(null);
                }

            }
        };
    }

    /**
     * Unless "responseCode" is "error" (ignoring case), the branch taken depends on "msg".
     * CUSTOMERREGISTERED must match exactly, so "CustomerRegistered" falls through to the last
     * branches and calls updateError with "message". CUSTOMERNOTREGISTERED, and any other "msg",
     * report "message" or else the raw "errors". A missing "msg" or a missing "responseCode"
     * produces no callback.
     */
    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("responseCode")) {
                        if (!response.getString("responseCode").equalsIgnoreCase("error")) {
                            if (response.has("msg")) {
                                if (response.getString("msg").equals("CUSTOMERREGISTERED")) {
                                    if (response.has("message")) {
                                        mView.updateSuccess(response.getString("message"));
                                    }
                                } else if (response.getString("msg").equalsIgnoreCase("CUSTOMERNOTREGISTERED")) {
                                    if (response.has("message")) {
                                        mView.updateError(response.getString("message"));
                                    } else if (response.has("errors")) {
                                        mView.updateError(response.getString("errors"));
                                    }
                                } else if (response.has("message")) {
                                    mView.updateError(response.getString("message"));
                                } else if (response.has("errors")) {
                                    mView.updateError(response.getString("errors"));
                                }
                            }
                        } else {
                            // On an "error" code, a "message" inside the errors object wins.
                            // Otherwise the email, phone and password texts are each stripped of
                            // brackets and quotes, and each one present makes a separate
                            // updateError call.
                            if (response.has("errors")) {
                                try {
                                    JSONObject obj = response.getJSONObject("errors");
                                    if (obj.has("message")) {
                                        mView.updateError(obj.getString("message"));
                                    } else {
                                        if (obj.has("email")) {
                                            mView.updateError(obj.getString("email").replace("[", "")
                                                    .replace("]", "")
                                                    .replace('"', ' '));
                                        }
                                        if (obj.has("phone")) {
                                            mView.updateError(obj.getString("phone").replace("[", "")
                                                    .replace("]", "")
                                                    .replace('"', ' '));
                                        }
                                        if (obj.has("password")) {
                                            mView.updateError(obj.getString("password").replace("[", "")
                                                    .replace("]", "")
                                                    .replace('"', ' '));
                                        }
                                    }
                                } catch (Exception e) {
                                    // Reached when "errors" is not a JSON object (for example a
                                    // plain string), so its raw text is shown instead.
                                    mView.updateError(response.getString("errors"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, including a missing "errors" string in the fallback
                    // above, is reported as the base error text followed by the exception message.
                    mView.updateError(context.getResources().getString(R.string.catch_error_base_message) + e.getMessage());
                }
            }
        };
    }

}
