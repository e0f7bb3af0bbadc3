/*
 * Fixed build constants for the malllib id: release build type with debugging off, version code
 * -1.
 */
package app.config.malllib;

public final class MallLibBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.malllib";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
