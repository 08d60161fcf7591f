package com.zennerio.yisou.bilibili;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hjnet.fhzj.leyou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "leyou";
  public static final int VERSION_CODE = 10059;
  public static final String VERSION_NAME = "1.0.59";
}
