/*
 * Turns a server response into local notifications. It caches the unread count, posts each unread
 * item once per account via NotificationHelper.showGrouped, and posts an update notice when one is
 * flagged.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationProcessor {
    private NotificationProcessor() {}

    public static void process(Context context, JSONObject response) {
        if (context == null || response == null) return;
        // A missing unread_count is cached as 0; the same value becomes each grouped
        // notification's badge number.
        AppPreferences.setCachedUnreadCount(context, response.optInt("unread_count", 0));

        JSONArray notifications = response.optJSONArray("notifications");
        if (notifications != null) {
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject item = notifications.optJSONObject(i);
                if (item == null || item.optBoolean("is_read", false)) continue;
                String source = item.optString("source", "notification");
                // Fallbacks: source becomes "notification", and source_id falls back to id, then
                // to the array index. Source "payment_review" with only id 42 gives key
                // "payment_review:42" unless notification_key is present.
                String sourceId = item.optString("source_id", item.optString("id", String.valueOf(i)));
                String key = item.optString("notification_key", source + ":" + sourceId);
                // The flag is scoped to the lowercased account email, so each signed-in account
                // tracks its own shown items.
                String dedupKey = "notified_" + DeviceSession.getEmail(context).toLowerCase(Locale.ROOT) + "_" + key;
                if (AppPreferences.get(context).getBoolean(dedupKey, false)) continue;

                Intent target = new Intent(context, NotificationsActivity.class)
                        .putExtra("notification_source", source)
                        .putExtra("notification_source_id", sourceId)
                        .putExtra("notification_auto_open", true);
                String cat = NotificationHelper.category(item.optString("type"), source, item.optString("title"));
                NotificationHelper.showGrouped(context, NotificationHelper.idForKey(key),
                        item.optString("title", "GreenPay Notification"),
                        item.optString("body", ""), target,
                        "app_update".equals(item.optString("type")), cat, response.optInt("unread_count", 0));
                // Written after showGrouped whether or not it posted anything; the same key also
                // supplies the notification id.
                AppPreferences.get(context).edit().putBoolean(dedupKey, true).apply();
            }
        }

        JSONObject update = response.optJSONObject("app_update");
        if (update != null && update.optBoolean("update_available", false)) {
            JSONObject latest = update.optJSONObject("latest");
            String version = latest != null ? latest.optString("version_name", "new version") : "new version";
            // Fixed id 3001 replaces any earlier update notice. Without a dedup flag, it is
            // reposted on every response reporting an update.
            NotificationHelper.show(context, 3001, "Payment Reader Update Available", "Version " + version + " is ready to install.", new Intent(context, UpdateAppActivity.class), true);
        }
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing.
     */
    private static int parseInt(String raw) {
        try { return Integer.parseInt(raw); } catch (Exception ignored) { return 0; }
    }
}
