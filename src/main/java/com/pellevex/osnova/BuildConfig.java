package com.pellevex.osnova;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellevex.city";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "city";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.5";
  // Fields from build type: release
  public static final String SERVER = "https://prodavnica.example/android_v1/";
}
