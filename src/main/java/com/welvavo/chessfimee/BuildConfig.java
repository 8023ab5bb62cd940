package com.welvavo.chessfimee;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welvavo.chessfimee";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 276;
  public static final String VERSION_NAME = "6.5.4";
}
