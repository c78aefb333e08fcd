/*
 * Stand-in for VolleyPlus's RetryPolicy (see Request.java).
 */
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();
}
