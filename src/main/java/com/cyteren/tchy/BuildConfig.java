package com.cyteren.tchy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyteren.tchy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "2.0.14";
  public static final int TENTENT_IM_ID = 0;
  public static final String SERVER_URL = "https://server.example";
}
