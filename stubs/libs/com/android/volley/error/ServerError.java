/*
 * Stand-in for VolleyPlus's ServerError (see ../Request.java).
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
