/*
 * Compile-time build constants: debug switched off, release build type, the distribution channel,
 * the package identifier and the version code and name.
 */
package com.taldatec.readerclub;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taldatec.readerclub";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "anzhimarket";
  public static final int VERSION_CODE = 10035;
  public static final String VERSION_NAME = "1.0.5";
}
