package com.hp.roam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hp.roam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "roam";
  public static final int VERSION_CODE = 423;
  public static final String VERSION_NAME = "2.6.540";
}
