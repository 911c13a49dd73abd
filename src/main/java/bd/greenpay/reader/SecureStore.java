package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values (email, device key, device id, merchant) in the app's own private preferences
 * file, apart from the legacy file that DeviceSession migrates from.
 */
public final class SecureStore {
    private static final String PREFS = "greenpay_reader_secure_store";

    private SecureStore() {}

    /** Returns "" for a missing key, never null. */
    public static String get(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    /** A null value is stored as "". commit() writes before returning, as the session needs. */
    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value == null ? "" : value).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
