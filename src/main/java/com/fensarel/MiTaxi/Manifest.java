/*
 * Holds permission name strings as constants, grouped under a nested permission class.
 */
package com.fensarel.MiTaxi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fensarel.mississauga.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.fensarel.mississauga.permission.MAPS_RECEIVE";
  }
}
