package com.valbevio.sleep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ai.question";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stub";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.21";
}
