/*
 * Stand-in for VolleyPlus's VolleyError (see ../Request.java).
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
