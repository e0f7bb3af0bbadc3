/*
 * Fixed build constants for the mall application: release build type, debugging off, version code
 * 432, name 4.32.0.
 */
package app.config.mall;

public final class MallBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mall";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 432;
  public static final String VERSION_NAME = "4.32.0";
}
