/*
 * Checks whether the stored device session is still authorized and reports the result through a
 * three-way Callback. A recent successful check is reused for 24 hours; otherwise the session's
 * auth parameters are posted to the device-status endpoint. A success response records the current
 * time. Authorization-failure codes or statuses end the session through invalidate. Transport
 * errors, unparseable bodies and any other failure are reported as network unavailability and
 * leave the session untouched. invalidate stops background work, clears the stored session state,
 * sends the user to login and then calls onInvalid.
 */
package bd.greenpay.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public final class DeviceValidationManager {
    /**
     * The cache window in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long VALID_FOR_MS = 24L * 60L * 60L * 1000L;

    /**
     * Every path in this class checks the callback for null before using it, so callers may pass
     * null.
     */
    public interface Callback {
        void onValid();
        void onInvalid(String message);
        void onNetworkUnavailable();
    }

    private DeviceValidationManager() {}

    public static void validate(Context context, RequestQueue queue, boolean force, Callback callback) {
        Context app = context.getApplicationContext();
        if (!DeviceSession.isLoggedIn(app)) {
            invalidate(context, "Device session is no longer available.", callback);
            return;
        }

        // For example, a check stored 10 hours ago gives an age of 36,000,000, which is below the
        // window, so onValid fires without a request. A stored 0 or a clock set backwards
        // (negative age) falls through to the server.
        long age = System.currentTimeMillis() - AppPreferences.lastDeviceValidation(app);
        if (!force && age >= 0 && age < VALID_FOR_MS) {
            if (callback != null) callback.onValid();
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.DEVICE_STATUS_URL,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // An explicit "success" flag wins, and "status" == 1 is only the fallback.
                        // {"status":1} counts as success, but {"success":false,"status":1} does
                        // not.
                        boolean success = json.optBoolean("success", json.optInt("status", 0) == 1);
                        if (success) {
                            AppPreferences.setLastDeviceValidation(app, System.currentTimeMillis());
                            if (callback != null) callback.onValid();
                            return;
                        }
                        String code = json.optString("code", "DEVICE_AUTH_FAILED");
                        String message = json.optString("message", "Device authorization has been removed.");
                        // The default code "DEVICE_AUTH_FAILED" is not in the failure list, so a
                        // body like {"status":0} with no code counts as a temporary failure and
                        // keeps the session.
                        if (isAuthorizationFailure(code, json.optInt("status", 0))) {
                            invalidate(context, message, callback);
                        } else if (callback != null) {
                            callback.onNetworkUnavailable();
                        }
                    } catch (Exception ignored) {
                        if (callback != null) callback.onNetworkUnavailable();
                    }
                },
                error -> {
                    if (callback != null) callback.onNetworkUnavailable();
                }) {
            @Override protected Map<String, String> getParams() {
                // Volley reads these parameters when it builds the request body, so they reflect
                // the session at send time.
                return DeviceSession.authParams(app);
            }
        };
        queue.add(request);
    }

    /**
     * A response counts as an authorization failure on status 2, 3 or 4, or on any listed code,
     * even when the other value is absent.
     */
    public static boolean isAuthorizationFailure(String code, int status) {
        return status == 2 || status == 3 || status == 4
                || "DEVICE_NOT_AUTHORIZED".equals(code)
                || "DEVICE_CREDENTIALS_MISSING".equals(code)
                || "DEVICE_INACTIVE".equals(code)
                || "DEVICE_PACKAGE_EXPIRED".equals(code)
                || "DEVICE_ALREADY_BOUND".equals(code)
                || "DEVICE_BINDING_CHANGED".equals(code)
                || "DEVICE_DELETED".equals(code);
    }

    public static void invalidate(Context context, String message, Callback callback) {
        Context app = context.getApplicationContext();
        MyBackgroundService.stop(app);
        BackgroundSyncScheduler.cancel(app);
        DeviceSession.clear(app);
        // Resetting the timestamp to 0 makes the next validate call compute an age far beyond the
        // window, so it cannot answer from the cache.
        AppPreferences.setLastDeviceValidation(app, 0L);
        AppPreferences.clearNotificationDeliveryState(app);

        // NEW_TASK with CLEAR_TASK starts login as a fresh task, discarding the back stack.
        // LoginActivity shows the logout_message extra as a toast.
        Intent login = new Intent(app, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("logout_message", message);

        // An Activity caller is navigated away and finished at once. Any other context gets a
        // notification carrying the same login intent instead.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(login);
            activity.finish();
        } else {
            NotificationHelper.show(app, 9011, "Orbitra Login Required", message, login, false);
        }
        if (callback != null) callback.onInvalid(message);
    }
}
