/*
 * Stand-in for Google Play services' ConnectionResult. Play services stand in for the map renderer
 * and the location service here; they are always "available".
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
