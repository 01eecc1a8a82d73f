package com.dalraria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalraria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalrariaGoogleplay";
  public static final int VERSION_CODE = 509;
  public static final String VERSION_NAME = "5.6.18";
  public static final String ASSIGN_AUTH_ORCH_URL = "auth.vendor.example";
  public static final String BACKUP_ASSIGN_AUTH_ORCH_URL = "authbak.vendor.example";
  public static final String CHANNEL = "DalraRia";
  public static final String MARKET = "GOOGLEPLAY";
  public static final String FLAVOR_brand = "dalraria";
  public static final String FLAVOR_market = "googleplay";
  public static final Boolean SUPPORT_APPEX = false;
}
