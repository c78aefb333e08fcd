package com.fensarel.MiTaxi.view.components.networking;

import com.android.volley.Response;
import com.android.volley.request.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON request that also carries a map of params; a GET puts them in the URL.
 */
public class CustomJsonRequest extends JsonObjectRequest {

    private Map<String, String> params;

    public CustomJsonRequest(int method, String url, JSONObject jsonRequest, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
