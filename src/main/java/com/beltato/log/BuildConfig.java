package com.beltato.log;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.beltato.log";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String logVersion = "1.1";
  public static final String logRelease = "http://eslog.sdk.example/api/LogConfig";
  public static final String LIBRARY_PACKAGE_NAME = "com.beltato.log";
}
