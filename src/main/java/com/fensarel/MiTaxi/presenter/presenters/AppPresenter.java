/*
 * Fetches the remote configuration for a domain id and hands the parsed settings to the view.
 * getConfiguration queues a Volley POST, and the success listener overwrites the presenter's
 * setting fields from the reply's customer.android object before passing them all to
 * saveAppConfig. JSON and network failures go to updateError instead. Fields start with the
 * defaults set in their declarations and the constructor and persist across calls, so a key
 * missing from a reply keeps whatever value the field already held.
 */
package com.fensarel.MiTaxi.presenter.presenters;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.AppContract;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.networking.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPresenter implements AppContract.presnter {

    Context context;
    private AppContract.view mView;
    String TAG = "Config_function";
    private String apiUrl, nodeUrl, countryCode;
    /**
     * Defaults reach the view when a reply omits the matching key; nodeUrl has no default and
     * stays null until a reply sets it.
     */
    private String appVersion = "21";
    private String updateNowState = "false";
    private boolean haveCamp = true;

    public AppPresenter(Context con, AppContract.view view) {
        context = con;
        mView = view;
        // apiUrl falls back to the bundled base_url resource and the country to "CA".
        apiUrl = context.getResources().getString(R.string.base_url);
        countryCode = "CA";
    }


    /**
     * Network and HTTP failures reach the view as Volley's error message.
     */
    private Response.ErrorListener createConfigRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error: "+ error.getMessage());
                mView.updateError(error.getMessage());
            }
        };
    }

    /**
     * The reply must hold a customer object; settings are read only from its nested android
     * object.
     */
    private Response.Listener<JSONObject> createConfigRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.i(TAG, response.toString() );
                    // getJSONObject throws when "customer" is missing; the catch below reports it
                    // to the view.
                    JSONObject customerobj = response.getJSONObject("customer");
                    // With no android object no field changes and neither view callback is called.
                    if(customerobj.has("android")){
                        JSONObject customerobjAndroid = customerobj.getJSONObject("android");

                        // get(...).toString() accepts any JSON type, so "AppVersion":22 becomes
                        // "22" and a string is passed through unchanged.
                        if(customerobjAndroid.has("AppVersion"))
                            appVersion = customerobjAndroid.get("AppVersion").toString();
                        if(customerobjAndroid.has("ApiUrl"))
                            apiUrl = customerobjAndroid.get("ApiUrl").toString();
                        if(customerobjAndroid.has("UpdateNow"))
                            updateNowState = customerobjAndroid.get("UpdateNow").toString();
                        if(customerobjAndroid.has("NodeUrl"))
                            nodeUrl = customerobjAndroid.get("NodeUrl").toString();
                        if(customerobjAndroid.has("country"))
                            countryCode = customerobjAndroid.get("country").toString();
                        // getBoolean accepts true/false or those words as strings in any case; any
                        // other value throws, so updateError runs after the earlier fields have
                        // already been overwritten.
                        if(customerobjAndroid.has("campaign"))
                            haveCamp = customerobjAndroid.getBoolean("campaign");
                        // The locale argument is always an empty string.
                        mView.saveAppConfig(appVersion, apiUrl, updateNowState, nodeUrl, countryCode, "", haveCamp);
                    }



                } catch (JSONException e) {
                    // Also reached when customer is missing or android is not an object.
                    Log.e("error", e.toString() );
                    mView.updateError(e.getMessage());
                }
            }
        };
    }


    @Override
    public void getConfiguration(String domainId) {
        // Params and headers are empty; the domain id goes into the URL as is, followed by
        // "&new_url=true".
        HashMap<String, String> params = new HashMap<String, String> ();
        HashMap<String, String> headers = new HashMap<String, String>();

        String url = context.getResources().getString(R.string.base_config_url) +
                context.getResources().getString(R.string.getConfig) +
                domainId + "&new_url=true";

        CustomRequest configRequest = new CustomRequest(Request.Method.POST ,url , params,
                headers, createConfigRequestSuccessListener(), createConfigRequestErrorListener()  );
        AppController.getInstance().addToRequestQueue(configRequest, TAG);
    }

}
