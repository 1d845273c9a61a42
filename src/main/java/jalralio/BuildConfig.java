package jalralio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "tr.bm.android.jalralio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavor_samsung";
  public static final String FILE_PROVIDER = "jalralio.samsung.fileprovider";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.3.5.2.1";
  public static final int VERSION_NAME_SUFFIX = 2;
}
