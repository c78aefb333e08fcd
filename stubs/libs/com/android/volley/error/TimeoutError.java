/*
 * Stand-in for VolleyPlus's TimeoutError (see ../Request.java).
 */
package com.android.volley.error;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
