/*
 * Stand-in for VolleyPlus's ParseError (see ../Request.java).
 */
package com.android.volley.error;

@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
