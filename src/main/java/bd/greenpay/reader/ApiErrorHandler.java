package bd.greenpay.reader;

import android.content.Context;

import org.json.JSONObject;

/**
 * Shared check for API replies. An authorization failure logs the device out and returns to
 * login with the server's message (from a service: the login notification); every other reply is
 * left to the caller.
 */
public final class ApiErrorHandler {
    private ApiErrorHandler() {}

    /** Returns true only when the reply was an authorization failure and has been dealt with. */
    public static boolean handle(Context context, JSONObject json) {
        if (json == null) return false;
        // Same reading as DeviceValidationManager: a present "success" decides, else status == 1.
        if (json.optBoolean("success", json.optInt("status", 0) == 1)) return false;
        if (!DeviceValidationManager.isAuthorizationFailure(json.optString("code", ""), json.optInt("status", 0))) {
            return false;
        }
        // invalidate starts LoginActivity with the message as "logout_message" and finishes an activity.
        DeviceValidationManager.invalidate(context,
                json.optString("message", "Device authorization has been removed."), null);
        return true;
    }
}
