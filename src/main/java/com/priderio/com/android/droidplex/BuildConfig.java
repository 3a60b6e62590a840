package com.priderio.com.android.droidplex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.priderio.android.droidplex.exp1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exp1lite";
  public static final int VERSION_CODE = 194;
  public static final String VERSION_NAME = "1.9.4";
}
