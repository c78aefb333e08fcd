package com.fensarel.MiTaxi.view.components.networking;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * The JSON-object counterpart of AFVolleyStringRequest: the params as a form, the reply parsed as
 * a JSON object.
 */
public class AFVolleyJSONObjectRequest extends CustomRequest {

    public AFVolleyJSONObjectRequest(int method, String url, Map<String, String> params,
                                     Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, params, null, reponseListener, errorListener);
    }
}
