/*
 * A Volley request whose params are form-encoded by the base class through getParams, and whose
 * headers come from the map given at construction. The raw reply bytes are decoded with the
 * response's charset and parsed into a JSONObject, which is delivered to the response listener.
 * Decoding or parsing errors become ParseError results.
 */
package com.fensarel.MiTaxi.view.components.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form request (the params, form-encoded) with its own headers, whose reply is a JSON object.
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Map<String, String> headers;

    public CustomRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                         Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map becomes an empty map, so the caller of getHeaders always gets a map.
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, with HttpHeaderParser's
            // default when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so the queue's cache follows the
            // server's cache headers.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, so the error listener gets them instead of the
            // response listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this only for a successful parse. The response listener must not be null.
        listener.onResponse(response);
    }
}
