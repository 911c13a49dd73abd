/*
 * Shows whether the SMS payment reader is working, from checks made on the device and a dashboard
 * fetched from the server. Local checks fill in the offline queue size, the permission states,
 * battery optimization and the sender rule count. The server reply is sent by POST with the
 * device's auth params and fills the health badge, device and gateway lines, the summary chips and
 * two lists of at most 10 cards each. A network error shows the empty state instead. A checkout id
 * passed in the launch intent opens that checkout's details dialog once, when its card first
 * appears.
 */
package bd.greenpay.reader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentMonitorActivity extends AppCompatActivity {
    /**
     * Holds an int that is compared with each row's "temp_transaction_id"; 0 or absent means no
     * checkout is opened automatically.
     */
    public static final String EXTRA_OPEN_CHECKOUT_ID = "open_checkout_id";

    private RequestQueue queue;
    private ProgressBar loader;
    private TextView healthBadge, monitorSummary, monitorTotal, monitorPending, monitorReview, monitorBlocked, monitorCompleted;
    private LinearLayout checkoutContainer, attemptContainer;
    private int requestedOpenId = 0;
    /**
     * Set once the requested checkout has been opened, so later refreshes that rebuild the same
     * card don't open its dialog again.
     */
    private boolean requestedOpened = false;

    /**
     * Used here only to show the number of queued entries.
     */
    private sqlite localQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);

        loader = findViewById(R.id.monitorLoader);
        healthBadge = findViewById(R.id.monitorHealthBadge);
        monitorSummary = findViewById(R.id.monitorSummary);
        monitorTotal = findViewById(R.id.monitorTotal);
        monitorPending = findViewById(R.id.monitorPending);
        monitorReview = findViewById(R.id.monitorReview);
        monitorBlocked = findViewById(R.id.monitorBlocked);
        monitorCompleted = findViewById(R.id.monitorCompleted);
        checkoutContainer = findViewById(R.id.monitorCheckoutContainer);
        attemptContainer = findViewById(R.id.monitorAttemptContainer);
        queue = Volley.newRequestQueue(this);
        requestedOpenId = getIntent().getIntExtra(EXTRA_OPEN_CHECKOUT_ID, 0);

        localQueue = new sqlite(this);

        findViewById(R.id.monitorBack).setOnClickListener(v -> finish());
        findViewById(R.id.monitorRefresh).setOnClickListener(v -> load());
        // Starts the background service and a sync, then reloads the screen at once.
        findViewById(R.id.monitorRetry).setOnClickListener(v -> {
            MyBackgroundService.start(this);
            SyncCoordinator.sync(this);
            Toast.makeText(this, "Sync started", Toast.LENGTH_SHORT).show();
            load();
        });

        findViewById(R.id.monitorBatterySettings).setOnClickListener(v -> openBatterySettings());
        findViewById(R.id.monitorPermissionSettings).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))));
        findViewById(R.id.monitorLiveSite).setOnClickListener(v -> openPortal());

        // The local status lines are filled before the network request goes out, so they show even
        // while the server is slow or offline.
        loadLocal();
        load();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled, so no late reply reaches the closed screen, and the
        // queue's threads end.
        queue.cancelAll(request -> true);
        queue.stop();
        super.onDestroy();
    }

    private void loadLocal() {
        ((TextView) findViewById(R.id.monitorQueue)).setText("Offline queue: " + localQueue.count());

        boolean smsGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
        ((TextView) findViewById(R.id.monitorSmsPermission)).setText("SMS permission: " + (smsGranted ? "Granted" : "Required"));

        // Below Android 13 POST_NOTIFICATIONS is not a runtime permission, so it counts as
        // granted.
        boolean notificationsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        ((TextView) findViewById(R.id.monitorNotificationPermission)).setText("Notification permission: " + (notificationsGranted ? "Granted" : "Required"));

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // If no PowerManager is returned, the line reads "Optimization enabled".
        boolean ignoringBatteryOptimization = pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
        ((TextView) findViewById(R.id.monitorBattery)).setText("Battery optimization: " + (ignoringBatteryOptimization ? "Unrestricted" : "Optimization enabled"));
        ((TextView) findViewById(R.id.monitorRules)).setText("Global sender rules: " + SenderRuleStore.allowedSenders(this).size() + " sender address(es)");
    }

    /**
     * Each call refreshes the local lines, sets the badge to "Checking" and queues one request;
     * the reply or the error callback later hides the loader and sets the badge.
     */
    private void load() {
        loadLocal();
        loader.setVisibility(View.VISIBLE);
        healthBadge.setText("Checking");

        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_DASHBOARD_URL,
                response -> {
                    loader.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response);
                        // When the handler takes the reply, nothing else is updated, so the badge
                        // keeps "Checking" and the lists keep their previous content.
                        if (ApiErrorHandler.handle(this, json)) return;
                        ((TextView) findViewById(R.id.monitorApi)).setText("API: Live • " + json.optString("server_time", "-"));

                        JSONObject gateway = json.optJSONObject("gateway");
                        // A missing "gateway" object reads as every flag false and a method count
                        // of 0.
                        if (gateway == null) gateway = new JSONObject();
                        boolean device = gateway.optBoolean("device_active", false);
                        boolean sms = gateway.optBoolean("sms_ingestion_ready", false);
                        // "Live" needs both an active device and ready SMS ingestion; either one
                        // missing gives "Attention".
                        healthBadge.setText(device && sms ? "Live" : "Attention");
                        ((TextView) findViewById(R.id.monitorDevice)).setText("Device: " + (device ? "Active" : "Inactive"));
                        ((TextView) findViewById(R.id.monitorGateway)).setText(
                                "Gateway: " + (sms ? "Ready" : "Needs attention")
                                        + "\nPlan: " + (gateway.optBoolean("plan_active", false) ? "Active" : "Inactive")
                                        + " • Brand: " + (gateway.optBoolean("brand_active", false) ? "Active" : "Inactive")
                                        + " • Payment Methods: " + gateway.optInt("active_payment_method_count", 0));

                        renderPaymentMonitor(json.optJSONObject("payment_monitor"));
                    } catch (Exception e) {
                        // Reached on bad JSON or on any exception thrown while rendering, so the
                        // lists can be left partly filled.
                        healthBadge.setText("Error");
                        Toast.makeText(this, "Invalid server response", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    loader.setVisibility(View.GONE);
                    healthBadge.setText("Offline");
                    ((TextView) findViewById(R.id.monitorApi)).setText("API: Offline");
                    // Clears both lists and shows zero counts, so data from an earlier load is not
                    // left on screen.
                    renderPaymentMonitor(null);
                }) {
            @Override
            protected Map<String, String> getParams() {
                return DeviceSession.authParams(PaymentMonitorActivity.this);
            }
        };
        queue.add(request);
    }

    private void renderPaymentMonitor(JSONObject monitor) {
        checkoutContainer.removeAllViews();
        attemptContainer.removeAllViews();

        // Reached both on a network error and when the reply has no "payment_monitor" object.
        if (monitor == null) {
            monitorSummary.setText("Live data is unavailable. Pull to refresh when the network returns.");
            setSummaryChip(monitorTotal, "Total", 0);
            setSummaryChip(monitorPending, "Pending", 0);
            setSummaryChip(monitorReview, "Review", 0);
            setSummaryChip(monitorBlocked, "Blocked", 0);
            setSummaryChip(monitorCompleted, "Completed", 0);
            checkoutContainer.addView(Ui.text(this, "No recent checkout activity.", 12, Ui.MUTED, false));
            attemptContainer.addView(Ui.text(this, "No verification attempt status.", 12, Ui.MUTED, false));
            return;
        }

        JSONObject summary = monitor.optJSONObject("summary");
        // A missing "summary" shows every count as 0; a missing single field shows 0 only for that
        // field.
        int total = summary == null ? 0 : summary.optInt("total", 0);
        int pending = summary == null ? 0 : summary.optInt("pending", 0);
        int review = summary == null ? 0 : summary.optInt("review", 0);
        int blocked = summary == null ? 0 : summary.optInt("blocked", 0);
        int completed = summary == null ? 0 : summary.optInt("completed", 0);

        monitorSummary.setText(total + " checkout • " + pending + " pending • "
                + review + " review • " + blocked + " blocked");

        setSummaryChip(monitorTotal, "Total", total);
        setSummaryChip(monitorPending, "Pending", pending);
        setSummaryChip(monitorReview, "Review", review);
        setSummaryChip(monitorBlocked, "Blocked", blocked);
        setSummaryChip(monitorCompleted, "Completed", completed);

        // Both lists share the same card layout; the flag changes only the empty message and which
        // timestamp each card shows.
        renderRows(checkoutContainer, monitor.optJSONArray("latest_checkout_activity"), false);
        renderRows(attemptContainer, monitor.optJSONArray("attempt_status"), true);
    }

    private void setSummaryChip(TextView view, String label, int value) {
        view.setText(label + "\n" + value);
    }

    private void renderRows(LinearLayout target, JSONArray rows, boolean attemptMode) {
        if (rows == null || rows.length() == 0) {
            target.addView(Ui.text(this, attemptMode ? "No recent verification attempt." : "No recent checkout activity.", 12, Ui.MUTED, false));
            return;
        }

        // Show at most 10 rows
        for (int i = 0; i < Math.min(rows.length(), 10); i++) {
            JSONObject item = rows.optJSONObject(i);
            if (item == null) continue;

            LinearLayout card = Ui.card(this);
            LinearLayout top = new LinearLayout(this);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(Gravity.CENTER_VERTICAL);

            String methodLabel = PaymentMethodFormatter.label(item);
            String methodKey = PaymentMethodFormatter.key(item);
            top.addView(Ui.methodIcon(this, methodKey));

            LinearLayout left = new LinearLayout(this);
            left.setOrientation(LinearLayout.VERTICAL);
            left.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            String name = item.optString("customer_name", "Guest Customer");
            String mobile = item.optString("customer_mobile", "");
            left.addView(Ui.text(this, name + (mobile.isEmpty() ? "" : " • " + mobile), 13.5f, Ui.TEXT, true));
            left.addView(Ui.text(this, methodLabel + " • ৳" + item.optString("amount", "0.00") + " • Txn: " + item.optString("transaction_id", "-"), 11.5f, Ui.MUTED, false));

            int attemptsUsed = item.optInt("attempts_used", 0);
            // The limit is raised to at least 1, so "attempt_limit": 0 displays as "/1".
            int attemptLimit = Math.max(1, item.optInt("attempt_limit", 3));
            // Attempt rows prefer "last_attempt_at" and checkout rows prefer "created_at"; both
            // fall back to "updated_at", then "-".
            String updated = attemptMode ? item.optString("last_attempt_at", item.optString("updated_at", "-")) : item.optString("created_at", item.optString("updated_at", "-"));
            // A server "attempts_remaining" is used when present; otherwise limit minus used,
            // floored at 0. For example, 2 used of 3 gives 1, and 5 used of 3 gives 0.
            String attemptText = "Attempt " + attemptsUsed + "/" + attemptLimit + " • Remaining " + item.optInt("attempts_remaining", Math.max(0, attemptLimit - attemptsUsed));
            left.addView(Ui.text(this, attemptText + " • " + updated, 10.5f, 0xFF94A3B8, false));

            if (item.optBoolean("locked", false)) {
                String unlock = item.optString("unlock_at", "");
                String reason = item.optString("lock_reason", "");
                String block = "Blocked" + (unlock.isEmpty() ? "" : " until " + unlock) + (reason.isEmpty() ? "" : " • " + reason);
                left.addView(Ui.text(this, block, 10.5f, 0xFFB45309, true));
            }

            top.addView(left);
            // Without a server label, a locked row reads "Attempt Blocked" and any other row
            // "Pending".
            String statusLabel = item.optString("status_label", item.optBoolean("locked", false) ? "Attempt Blocked" : "Pending");
            String lower = statusLabel.toLowerCase(Locale.ROOT);
            // The badge is highlighted for locked rows or labels containing "review", "pending" or
            // "blocked"; a "Completed" label without a lock is not highlighted.
            boolean active = item.optBoolean("locked", false) || lower.contains("review") || lower.contains("pending") || lower.contains("blocked");
            top.addView(Ui.badge(this, statusLabel, active));
            card.addView(top);
            card.setOnClickListener(v -> showDetails(item));
            target.addView(card);

            // Auto-open the checkout requested through the launch intent, once
            if (!requestedOpened && requestedOpenId > 0 && item.optInt("temp_transaction_id", 0) == requestedOpenId) {
                requestedOpened = true;
                card.post(() -> showDetails(item));
            }
        }
    }

    private void showDetails(JSONObject item) {
        String method = PaymentMethodFormatter.label(item);
        // Unlike the card, the limit here is shown as sent, with 3 used only when the field is
        // missing.
        String details = "Customer: " + item.optString("customer_name", "Guest Customer")
                + "\nMobile: " + item.optString("customer_mobile", "-")
                + "\nMethod: " + method
                + "\nAmount: ৳" + item.optString("amount", "0.00")
                + "\nTxnID: " + item.optString("transaction_id", "-")
                + "\nStatus: " + item.optString("status_label", "-")
                + "\nAttempt: " + item.optInt("attempts_used", 0) + "/" + item.optInt("attempt_limit", 3)
                + "\nCreated: " + item.optString("created_at", "-")
                + "\nUpdated: " + item.optString("updated_at", "-");

        new AlertDialog.Builder(this)
                .setTitle("Checkout Details")
                .setMessage(details)
                .setPositiveButton("Copy TxnID", (d, w) -> Ui.copy(this, "TxnID", item.optString("transaction_id", "")))
                .setNeutralButton("Live Site", (d, w) -> openPortal())
                .setNegativeButton("Close", null)
                .show();
    }

    private void openBatterySettings() {
        try {
            // Asks directly to exempt this app; if no activity handles that intent, startActivity
            // throws and the general battery optimization list opens instead.
            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
        } catch (Exception ignored) {
            startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }

    /**
     * Opens the web monitor page inside the app, passing the title and URL as extras.
     */
    private void openPortal() {
        Intent i = new Intent(this, WebPortalActivity.class);
        i.putExtra("title", "Transaction Monitor");
        i.putExtra("url", AppConfig.PAYMENT_MONITOR_URL);
        startActivity(i);
    }
}
