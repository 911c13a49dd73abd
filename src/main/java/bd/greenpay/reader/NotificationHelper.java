/*
 * Builds and posts this app's Android notifications. It registers four channels and sorts items
 * into five categories by keyword. Each item goes to a channel picked by quiet hours and update
 * status. showGrouped posts a child and then calls postSummary, which counts the group's active
 * children and reposts a header once there are two or more. cancel removes a child by its
 * key-derived id and then runs cleanupSummaries to drop headers with no children left.
 * Notification ids, group keys and summary ids must be derived the same way when posting and when
 * cancelling.
 */
package bd.greenpay.reader;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public final class NotificationHelper {
    /**
     * Once a channel id exists on a device, re-creating it does not change its importance or
     * sound, so such changes only take effect under a new id.
     */
    public static final String RUNNING_CHANNEL = "greenpay_reader_running_v3";

    public static final String ALERT_CHANNEL = "greenpay_reader_alerts_v3";
    public static final String SILENT_CHANNEL = "greenpay_reader_alerts_silent_v3";
    public static final String UPDATE_CHANNEL = "greenpay_reader_updates_v3";

    // ── Grouping in the notification panel ───────────────
    // Notifications are grouped by category. Each category becomes its own
    // expandable group with a summary notification showing the count.
    public static final String CAT_PAYMENT  = "payment";
    public static final String CAT_REVIEW   = "review";
    public static final String CAT_PACKAGE  = "package";
    public static final String CAT_UPDATE   = "update";
    public static final String CAT_NOTICE   = "notice";

    private NotificationHelper() {}

    /**
     * Called before every post. Below API 26 (O) channels do not exist and it returns at once;
     * re-creating an existing channel only updates its name and description.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;

        NotificationChannel running = new NotificationChannel(RUNNING_CHANNEL, "Payment Reader Running", NotificationManager.IMPORTANCE_LOW);
        running.setDescription("Background payment reader status");
        running.setSound(null, null);
        nm.createNotificationChannel(running);

        // Custom alert sound from res/raw.
        Uri customAlert = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.greenpay_alert);
        // Alert and update channels share this packaged raw-resource sound, played with
        // notification-event audio attributes.
        AudioAttributes alertAudio = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        NotificationChannel alert = new NotificationChannel(ALERT_CHANNEL, "Payment & Admin Alerts", NotificationManager.IMPORTANCE_HIGH);
        alert.setDescription("Payment Review, Admin notification and app alert sound");
        alert.enableVibration(true);
        // Durations in milliseconds, alternating off and on: start at once, vibrate 180, pause 90,
        // vibrate 220.
        alert.setVibrationPattern(new long[]{0, 180, 90, 220});
        alert.setSound(customAlert, alertAudio);
        nm.createNotificationChannel(alert);

        // Replaces the alert and update channels while quiet hours are active, and always carries
        // group summary headers.
        NotificationChannel silent = new NotificationChannel(SILENT_CHANNEL, "Quiet Hours Alerts", NotificationManager.IMPORTANCE_LOW);
        silent.setDescription("Notifications delivered silently during selected quiet hours");
        silent.enableVibration(false);
        silent.setSound(null, null);
        nm.createNotificationChannel(silent);

        NotificationChannel update = new NotificationChannel(UPDATE_CHANNEL, "GreenPay.bd App Updates", NotificationManager.IMPORTANCE_HIGH);
        update.setDescription("New GreenPay.bd app version alerts");
        update.setSound(customAlert, alertAudio);
        update.enableVibration(true);
        nm.createNotificationChannel(update);
    }

    /**
     * The same key always maps to the same notification slot, for both posting and cancelling. A
     * null key falls back to the hash of "notification", so all null keys share one id.
     */
    public static int idForKey(String key) {
        return Math.abs((key == null ? "notification" : key).hashCode());
    }

    public static void cancel(Context context, String key) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(idForKey(key));
        // Runs after each cancel because removing a group's last child would otherwise leave its
        // summary header in the panel.
        cleanupSummaries(context);
    }

    /** Categorize a notification so it lands in the right panel group. */
    public static String category(String type, String source, String title) {
        // Lowercasing with Locale.ROOT makes matching independent of device language; nulls become
        // empty strings that match no keyword.
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String s = source == null ? "" : source.toLowerCase(Locale.ROOT);
        String ti = title == null ? "" : title.toLowerCase(Locale.ROOT);
        // The first match wins, in the order update, review, package, payment, notice. For
        // example, type "payment_review" fails the update test and then contains "review", so it
        // lands in CAT_REVIEW even though it also contains "payment".
        if (t.contains("app_update") || t.equals("update")) return CAT_UPDATE;
        if (s.equals("payment_review") || t.contains("review") || ti.contains("review")) return CAT_REVIEW;
        // The title test uses "plan " with a trailing space: a title "plan expires" matches it,
        // "planned" does not.
        if (t.contains("package") || t.contains("plan") || t.contains("renew") || t.contains("expire")
                || ti.contains("package") || ti.contains("plan ") || ti.contains("renew") || ti.contains("expire")) return CAT_PACKAGE;
        if (t.contains("payment") || t.contains("transaction") || t.contains("fund") || t.contains("checkout")
                || ti.contains("payment") || ti.contains("transaction") || ti.contains("fund")) return CAT_PAYMENT;
        return CAT_NOTICE;
    }

    /**
     * Any value other than the four named categories, CAT_NOTICE included, yields "Notices"; a
     * null category throws, since a String switch dereferences it.
     */
    public static String groupLabel(String category) {
        switch (category) {
            case CAT_PAYMENT: return "Payments";
            case CAT_REVIEW:  return "Payment Reviews";
            case CAT_PACKAGE: return "Package";
            case CAT_UPDATE:  return "App Update";
            default:          return "Notices";
        }
    }

    private static String groupKey(String category) { return "greenpay_group_" + category; }
    /**
     * Ids fall in 77000..77999: hashCode % 1000 lies in -999..999 and its absolute value is added,
     * so a remainder of -345 gives 77345. The id is stable per category, which is how the scans
     * tell the header from its children.
     */
    private static int summaryId(String category) { return 77000 + Math.abs(category.hashCode() % 1000); }

    /**
     * Show a notification inside a category group. The real notification is
     * posted as-is; once the group has two or more children a summary header
     * ("GreenPay.bd — Payments", "N new") is maintained that expands on tap.
     */
    public static void showGrouped(Context context, int id, String title, String message, Intent target, boolean isUpdate, String category, int unreadCount) {
        // With the in-app switch off, or POST_NOTIFICATIONS not granted on API 33+, nothing is
        // posted and no summary is touched.
        if (!AppPreferences.notificationsEnabled(context)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        createChannels(context);
        boolean quiet = AppPreferences.isQuietNow(context);
        // Quiet hours win: during them even update notices use the silent channel; otherwise
        // updates use UPDATE_CHANNEL and everything else ALERT_CHANNEL.
        String channel = quiet ? SILENT_CHANNEL : (isUpdate ? UPDATE_CHANNEL : ALERT_CHANNEL);
        // The notification id is also the request code, so each id keeps its own intent.
        // FLAG_UPDATE_CURRENT swaps in new extras when the same id is reposted.
        PendingIntent pi = PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pi)
                // grouping + badge
                .setGroup(groupKey(category))
                .setNumber(Math.max(0, unreadCount))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setPriority(quiet ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // Below API 26 the channel is ignored, so quietness must also be set on the builder
        // itself.
        if (quiet) builder.setSilent(true);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        nm.notify(id, builder.build());
        // Runs after notify so the new child is already among the active notifications being
        // counted.
        postSummary(context, nm, category, unreadCount);
    }

    /** (Re)post the expandable summary header for a category group. */
    private static void postSummary(Context context, NotificationManager nm, String category, int unreadCount) {
        // Build inbox summary lines from the current children's titles.
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        // Every group member except the header is counted, but only the first six titles become
        // inbox lines.
        int children = 0;
        try {
            StatusBarNotification[] active = nm.getActiveNotifications();
            for (StatusBarNotification sbn : active) {
                if (sbn.getId() == summaryId(category)) continue;
                if (groupKey(category).equals(sbn.getNotification().getGroup())) {
                    children++;
                    CharSequence t = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                    if (t != null && children <= 6) inbox.addLine(t);
                }
            }
        } catch (Exception e) {
            // If the active list cannot be read, the header is neither posted nor changed.
            return;
        }
        // With zero or one child nothing is posted; an existing header stays until
        // cleanupSummaries removes it.
        if (children < 2) return; // a lone notification needs no summary

        String label = groupLabel(category);
        inbox.setSummaryText(children + " new");

        Intent open = new Intent(context, NotificationsActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, summaryId(category), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The silent channel plus GROUP_ALERT_CHILDREN means only children sound or vibrate.
        // summaryId as the request code keeps this intent apart from the children's.
        NotificationCompat.Builder summary = new NotificationCompat.Builder(context, SILENT_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("GreenPay.bd — " + label)
                .setContentText(children + " টি নতুন notification")
                .setStyle(inbox)
                .setGroup(groupKey(category))
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setNumber(Math.max(0, unreadCount))
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(summaryId(category), summary.build());
    }

    /** Remove summary headers whose group no longer has children. */
    public static void cleanupSummaries(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        try {
            StatusBarNotification[] active = nm.getActiveNotifications();
            // Must list every category constant; a category left out would never have an orphaned
            // header removed.
            String[] cats = new String[]{CAT_PAYMENT, CAT_REVIEW, CAT_PACKAGE, CAT_UPDATE, CAT_NOTICE};
            for (String cat : cats) {
                boolean hasChildren = false, hasSummary = false;
                for (StatusBarNotification sbn : active) {
                    if (groupKey(cat).equals(sbn.getNotification().getGroup())) {
                        if (sbn.getId() == summaryId(cat)) hasSummary = true; else hasChildren = true;
                    }
                }
                // A header is cancelled only when it is present and nothing else in its group
                // remains; all five checks use one snapshot.
                if (hasSummary && !hasChildren) nm.cancel(summaryId(cat));
            }
        } catch (Exception ignored) {}
    }

    /** Posts a test notification on the alert channel so its sound can be checked. */
    public static void showTestSound(Context context) {
        // Unlike show and showGrouped, this ignores the in-app switch and quiet hours and always
        // uses ALERT_CHANNEL, so the channel's sound plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        createChannels(context);
        Intent target = new Intent(context, SettingsActivity.class);
        // The fixed 99033 serves as request code and notification id, so repeated tests replace
        // each other.
        PendingIntent pi = PendingIntent.getActivity(context, 99033, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALERT_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("GreenPay.bd Test Alert")
                .setContentText("Notification sound is working.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pi);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(99033, builder.build());
    }

    /**
     * Same permission, channel and quiet-hours handling as showGrouped, but with no group, badge
     * number or summary update.
     */
    public static void show(Context context, int id, String title, String message, Intent target, boolean isUpdate) {
        if (!AppPreferences.notificationsEnabled(context)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        createChannels(context);
        boolean quiet = AppPreferences.isQuietNow(context);
        String channel = quiet ? SILENT_CHANNEL : (isUpdate ? UPDATE_CHANNEL : ALERT_CHANNEL);
        PendingIntent pi = PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setPriority(quiet ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        if (quiet) builder.setSilent(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(id, builder.build());
    }
}
