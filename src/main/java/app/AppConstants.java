/*
 * Holds fixed build constants: debug flag, application id, build type, and version code and name.
 */
package app;

public final class AppConstants {
  public static final boolean isDebug = false;
  public static final String APPLICATION_ID = "com.draromex.bancang";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.1.1";
}
