/*
 * Stand-in for VolleyPlus's VolleyLog (see Request.java).
 */
package com.android.volley;

import android.util.Log;

public class VolleyLog {
    public static final String TAG = "Volley";

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, String.format(format, args));
    }
}
