package com.rensafen.android.operation.dal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String SERVER_HTTPS_URL = "https://uat-api.retail-ops.example/";
  public static final String SERVER__HTTP_URL = "https://uat-api.retail-ops.example/";
  public static final String LIBRARY_PACKAGE_NAME = "com.rensafen.android.operation.dal";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.rensafen.android.operation.dal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
