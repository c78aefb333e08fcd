/*
 * Stand-in for VolleyPlus's NoConnectionError (see ../Request.java).
 */
package com.android.volley.error;

@SuppressWarnings("serial")
public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
