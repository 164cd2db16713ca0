package com.valvilor.src;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvilor.ggc.src";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ggc";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "6.2.3";
  public static final boolean ORIENTATION_ONLY = false;
}
