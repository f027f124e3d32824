package com.taltedex.calendar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltedex.calendar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "6.0.50";
  public static final boolean IS_TEST_BUILD = false;
  public static final String CHANNEL = "baidu";
  public static final boolean IS_BETA = false; 
}
