package com.a42r.pevplugshare;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.a42r.pevplugshare";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.3.4";
  public static final int VERSION_CODE = 15;
  public static final String BUILD_DATE = "2026-10-24 07:48:14";
}
