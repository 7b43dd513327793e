package com.evvario.flab;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvario.bridgestone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BRIDGESTONE";
  public static final int VERSION_CODE = 944;
  public static final String VERSION_NAME = "2.2.4";
  public static final Boolean enableCrashlytics = true;
}
