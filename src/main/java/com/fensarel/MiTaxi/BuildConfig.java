package com.fensarel.MiTaxi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fensarel.flashtaxi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flash_taxi";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.4.0";
  // Custom build fields
  public static final String companyId = "5";
  public static final boolean peach = true;
  public static final boolean voucher = false;
  public static final boolean UnTAXI = false;
  public static final boolean Airport = false;
}
