package com.fenneto.out.meatprobe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenneto.out.meatprobe";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v1.0.6_20230106";
  public static final int VERSION_CODE = 6;
}
