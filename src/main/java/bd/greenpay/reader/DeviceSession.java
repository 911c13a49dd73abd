/*
 * Keeps the signed-in device's credentials and merchant details in SecureStore, plus a non-secret
 * boolean marker in device-protected storage. isLoggedIn first copies credentials from older plain
 * preferences whenever SecureStore holds no email. saveLogin and clear keep the marker in step
 * with the stored credentials. authParams builds request fields from the stored values.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public final class DeviceSession {
    private static final String LEGACY_NAME = "GreenPay.bd";
    private static final String BOOT_PREFS = "greenpay_boot_session";

    private DeviceSession() {}

    public static boolean isLoggedIn(Context context) {
        migrateLegacy(context);
        // A session needs both an email and a device key; either one empty means logged out.
        return !getEmail(context).isEmpty() && !getDeviceKey(context).isEmpty();
    }

    public static String getEmail(Context context) {
        return SecureStore.get(context, "user_email");
    }

    public static String getDeviceKey(Context context) {
        return SecureStore.get(context, "device_key");
    }

    public static String getMerchantName(Context context) {
        return SecureStore.get(context, "merchant_name");
    }

    public static String getMerchantId(Context context) {
        return SecureStore.get(context, "merchant_id");
    }

    public static String getDeviceId(Context context) {
        String id = SecureStore.get(context, "device_id");
        if (id.isEmpty()) {
            // Without a saved id, the system ANDROID_ID is returned each time; it is not written
            // back to the store.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static void saveLogin(Context context, String email, String key, String deviceId) {
        SecureStore.put(context, "user_email", email);
        SecureStore.put(context, "device_key", key);
        SecureStore.put(context, "device_id", deviceId);
        // commit writes synchronously, so the marker is on disk before this method returns.
        bootPrefs(context).edit().putBoolean("has_session", true).commit();
    }

    public static void saveMerchant(Context context, String merchantId, String merchantName) {
        // Null merchant values are stored as empty strings.
        SecureStore.put(context, "merchant_id", merchantId == null ? "" : merchantId);
        SecureStore.put(context, "merchant_name", merchantName == null ? "" : merchantName);
    }

    public static void clear(Context context) {
        SecureStore.clear(context);
        // Wiping the legacy preferences as well stops migrateLegacy from restoring the old session
        // on the next check.
        context.getSharedPreferences(LEGACY_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        bootPrefs(context).edit().putBoolean("has_session", false).commit();
    }

    /**
     * Session flag kept in device-protected storage, readable before the user
     * unlocks the device. It holds no secret, only whether a session exists.
     */
    public static boolean hasPersistedSessionMarker(Context context) {
        SharedPreferences prefs = bootPrefs(context);
        // A set marker is trusted without reading SecureStore; otherwise a session found by
        // isLoggedIn sets the marker for later checks.
        if (prefs.getBoolean("has_session", false)) return true;
        boolean loggedIn = isLoggedIn(context);
        if (loggedIn) prefs.edit().putBoolean("has_session", true).commit();
        return loggedIn;
    }

    private static SharedPreferences bootPrefs(Context context) {
        // The application context is used so that the returned preferences do not depend on an
        // activity.
        Context safe = context.getApplicationContext();
        return safe.createDeviceProtectedStorageContext()
                .getSharedPreferences(BOOT_PREFS, Context.MODE_PRIVATE);
    }

    public static Map<String, String> authParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("user_email", getEmail(context));
        params.put("device_key", getDeviceKey(context));
        params.put("device_id", getDeviceId(context));
        // device_ip is given the same value as device_id.
        params.put("device_ip", getDeviceId(context));
        params.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
        return params;
    }

    private static void migrateLegacy(Context context) {
        // Runs only while SecureStore has no email; the legacy entries are not removed here.
        if (!SecureStore.get(context, "user_email").isEmpty()) return;
        SharedPreferences legacy = context.getSharedPreferences(LEGACY_NAME, Context.MODE_PRIVATE);
        String email = legacy.getString("user_email", "");
        String key = legacy.getString("device_key", "");
        String id = legacy.getString("device_id", "");
        // Both email and key must be present to migrate; a missing device id is saved as an empty
        // string.
        if (email != null && !email.isEmpty() && key != null && !key.isEmpty()) {
            saveLogin(context, email, key, id == null ? "" : id);
        }
    }
}
