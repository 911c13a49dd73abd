package bd.greenpay.reader;

/**
 * Build metadata.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "bd.greenpay.reader.debug";
    public static final int VERSION_CODE = 350;
    public static final String VERSION_NAME = "3.5.0";
}
