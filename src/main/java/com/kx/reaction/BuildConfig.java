package com.kx.reaction;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final Integer time = Integer.parseInt("20211120");
  public static final String APPLICATION_ID = "com.kx.reaction";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "24.7.25";
}
