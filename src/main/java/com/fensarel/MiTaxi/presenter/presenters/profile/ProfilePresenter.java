/*
 * Sends two profile requests to the server through AppController's request queue, both tagged with
 * TAG. One is a multipart update of name, email, phone and an optional photo, and the other is a
 * JSON password change. Each URL joins the base address stored in shared preferences with two
 * string resources. Update reports to the listener passed in, and on success replaces the customer
 * and token held by AppController. resetPassword reports to the view given to the constructor, and
 * both results arrive later in Volley callbacks.
 */
package com.fensarel.MiTaxi.presenter.presenters.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.MultipartRequest;
import com.fensarel.MiTaxi.view.components.networking.ProfileView;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfilePresenter {

    Context context;
    String TAG = "profile_Function";
    String TAG2 = "update_password_Fun";
    private Customer registeredCustomer;
    private final ProfileView mView;

    public ProfilePresenter(Context con, ProfileView view){
        this.context = con;
        this.mView = view;
    }


    /**
     * Builds and queues a multipart POST from the customer's name, email and phone plus the
     * current token. If a bitmap is given it is compressed to JPEG at quality 100 into memory. A
     * null bitmap leaves the stream empty, so the request goes out with no photo part.
     */
    public void Update(Customer customer, Bitmap bitmap, final ProfileView completeListener) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        // Holds the compressed image bytes, and is empty when no bitmap was given.
        byte[] byte_arr = stream.toByteArray();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
        headers.put("Accept", "application/json; charset=utf-8");

        // The three pieces are joined with nothing between them, so any '/' separators have to be
        // inside the stored values themselves.
        String URL = SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) +
                context.getResources().getString(R.string.second_base_url) +
                context.getResources().getString(R.string.update_profile);
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, URL, headers, completeListener, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                try {
                    // Stays empty when the response has no "msg", which is why the failure branch
                    // below checks for "msg" again before reporting.
                    String msg = "";
                    if (response.has("msg")) {
                        msg = response.get("msg").toString();
                    }
                    // If "responseCode" is missing, no listener callback fires at all.
                    if (response.has("responseCode")) {
                        // The comparison ignores case, so "success" and "Success" both count.
                        if (response.get("responseCode").toString().equalsIgnoreCase("SUCCESS")) {
                            //SUCCESS
                            try {
                                Customer customer = new Customer();
                                FullCustomer fCustomer = new FullCustomer();
                                JSONObject customerobj = response.getJSONObject("customer");
                                customer.populateCustomer(customerobj);
                                fCustomer.customer = customer;
                                fCustomer.payment = AppController.getInstance().getCustomer().payment;
                                // On SUCCESS the customer from the response replaces the one held
                                // by AppController, keeping its payment data (cards and profile).
                                // A token is replaced only when the response carries one.
                                AppController.getInstance().setCustomer(fCustomer);
                                if (response.has("token")) {
                                    AppController.getInstance().setToken(response.getString("token"));
                                }
                            } catch (Exception e) {
                            }
                            // Runs even when the customer could not be rebuilt, so success means
                            // only that the server reported SUCCESS.
                            completeListener.onSuccess();

                        } else {
                            // A non-success response without "msg" produces no callback.
                            if (response.has("msg")) {
                                completeListener.onFail(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    completeListener.onFail(e.getMessage().toString());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The listener receives the Volley error message, or null when there is none.
                if (error.getMessage() != null) {
                    completeListener.onFail(error.getMessage());
                } else {
                    completeListener.onFail(null);
                }
            }
        });
        multipartRequest.addPart(new MultipartRequest.FormPart("first_name", customer.customer_first_name));
        multipartRequest.addPart(new MultipartRequest.FormPart("last_name", customer.customer_last_name));
        multipartRequest.addPart(new MultipartRequest.FormPart("email", customer.customer_email));
        multipartRequest.addPart(new MultipartRequest.FormPart("phone", customer.customer_phone));
        // domain_id is sent only when the build's company id is not "0", compared ignoring case.
        if (!BuildConfig.companyId.equalsIgnoreCase("0")) {
            multipartRequest.addPart(new MultipartRequest.FormPart("domain_id", BuildConfig.companyId));
        }
        // The token is sent as a form field of the body, not as a header.
        multipartRequest.addPart(new MultipartRequest.FormPart("token", AppController.getInstance().getToken()));

        // Checks the stream size rather than the bitmap, so the photo part is added whenever
        // compression wrote any bytes.
        if (stream != null && stream.size() > 0) {
            multipartRequest.addPart(new MultipartRequest.FilePart("photo", "image/jpeg", "aa.png", byte_arr));
        }
        // Queued under TAG, the same tag resetPassword uses.
        AppController.getInstance().addToRequestQueue(multipartRequest, TAG);
    }

    /**
     * Posts a JSON body holding the token, the old password, and the new password with its
     * confirmation. Results go to mView rather than to a listener argument.
     */
    public void resetPassword(String token,String oldpassword,String password,String confirmatoin) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("old_password", oldpassword);
        params.put("password", password);
        params.put("password_confirmation", confirmatoin);

        final JSONObject p = new JSONObject(params);
        final JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST,
                SharedPreferencesManager.getInstance(context).getString(context.getResources().getString(R.string.api_url_pref)) + context.getResources().getString(R.string.second_base_url)+
                        context.getResources().getString(R.string.updatePassword), p,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any exception while reading the response is caught below and dropped, so
                        // the view gets no callback in that case.
                        try {
                            Log.i(TAG, response.toString());
                            if (response.has("status")) {
                                // "status" must be exactly the string "true". Success is reported
                                // only when "msg" is PASSWORDCHANGED (ignoring case) and "message"
                                // exists. A true status with any other "msg" goes to onFail.
                                if (response.getString("status").equals("true")) {
                                    if (response.has("msg") && response.getString("msg").equalsIgnoreCase("PASSWORDCHANGED")) {
                                        if (response.has("message")) {
                                            mView.onSuccess(response.getString("message"));
                                        }
                                    } else {
                                        if (response.has("message")) {
                                            mView.onFail(response.getString("message"));
                                        }
                                    }
                                } else {
                                    // A "message" field takes precedence over the "errors" object.
                                    if (response.has("message")) {
                                        mView.onFail(response.getString("message"));
                                    } else if (response.has("errors")) {
                                        // Each field's text has its brackets removed and its
                                        // quotes turned into spaces, so ["Too short"] becomes "
                                        // Too short ". When both email and password errors are
                                        // present, onFail is called twice.
                                        JSONObject obj = response.getJSONObject("errors");
                                        if (obj.has("email")) {
                                            mView.onFail(obj.getString("email").replace("[", "")
                                                    .replace("]", "")
                                                    .replace('"', ' '));
                                        }
                                        if (obj.has("password")) {
                                            mView.onFail(obj.getString("password").replace("[", "")
                                                    .replace("]", "")
                                                    .replace('"', ' '));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes the Volley error's toString with a "Failed " prefix, so the view always
                // gets non-null text here.
                mView.onFail("Failed " + error.toString());
            }
        }) {

            // Overrides the headers so that the JSON body is labelled application/json and carries
            // the Api-Key.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                headers.put("Api-Key", context.getResources().getString(R.string.header_api_key));
                return headers;

            }
        };
        AppController.getInstance().addToRequestQueue(sr, TAG);
    }
}
