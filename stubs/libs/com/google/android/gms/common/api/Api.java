/*
 * Stand-in for Google Play services' Api token (see GoogleApiClient).
 */
package com.google.android.gms.common.api;

public final class Api {
}
