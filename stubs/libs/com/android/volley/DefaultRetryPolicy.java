/*
 * Stand-in for VolleyPlus's DefaultRetryPolicy (see Request.java): the timeout and the number of
 * retries RequestQueue uses.
 */
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        timeoutMs = initialTimeoutMs;
        maxRetries = maxNumRetries;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        // Gives the maximum retries, whereas Volley gives the number of retries made so far.
        return maxRetries;
    }
}
