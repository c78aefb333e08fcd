/*
 * Volley request that decodes the response body into a String and passes it to a single listener.
 * The first constructor always uses GET, and the second takes the method explicitly. Volley calls
 * parseNetworkResponse to build the result, then deliverResponse hands the decoded text to the
 * listener.
 */
package com.fensarel.MiTaxi.view.components.Location;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class AFVolleyStringRequest extends Request<String> {
    
    /**
     * Receives the decoded body on success; failures go to the ErrorListener passed to the
     * superclass.
     */
    private Response.Listener<String> listener;
    private Map<String, String> params;

    public AFVolleyStringRequest(String url, Map<String, String> params,
            Response.Listener<String> reponseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    public AFVolleyStringRequest(int method, String url, Map<String, String> params,
                                 Response.Listener<String> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }
    
    @Override
    protected Map<String, String> getParams() {
        // Returns the map given to the constructor unchanged, including null.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Response res = null;
        try {
            // Decodes with the charset named in the Content-Type header; HttpHeaderParser falls
            // back to ISO-8859-1 when the header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley can apply their
            // caching rules to this response.
            res = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (UnsupportedEncodingException e) {
            // An unrecognised charset name becomes a ParseError for the error listener instead of
            // an exception.
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
        
    }

}
