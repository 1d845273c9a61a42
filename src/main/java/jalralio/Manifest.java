package jalralio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name for receiving cloud-to-device messages, prefixed with the application ID.
     */
    public static final String C2D_MESSAGE = "tr.bm.android.jalralio.permission.C2D_MESSAGE";
  }
}
