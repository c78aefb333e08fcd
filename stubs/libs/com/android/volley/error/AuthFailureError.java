/*
 * Stand-in for VolleyPlus's AuthFailureError (see ../Request.java).
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
