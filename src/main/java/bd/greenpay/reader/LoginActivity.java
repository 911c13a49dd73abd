/*
 * Login screen that trades a merchant email and a device key for a stored device session. An
 * already logged-in device skips straight to the main screen. On submit, the trimmed inputs are
 * posted to the connect endpoint together with the Android ID, device name and version code. On
 * success it stores the login and merchant details and any sender rules, starts the reader service
 * and background sync, and replaces the task with the main screen. It also shows a logout message
 * passed in the launching intent and opens help and signup links in a browser.
 */
package bd.greenpay.reader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * These fields and the queue stay null when onCreate returns early for a logged-in device.
     */
    private TextInputEditText userEmail, deviceKey;
    private ProgressBar loader;

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
        // Returning here skips all view setup; goHome also finishes this activity.
        if (DeviceSession.isLoggedIn(this)) { goHome(); return; }

        userEmail = findViewById(R.id.userEmail);
        deviceKey = findViewById(R.id.device_key);
        loader = findViewById(R.id.lottie);

        queue = Volley.newRequestQueue(this);
        String logoutMessage = getIntent().getStringExtra("logout_message");
        // A null or blank message, as on a normal launch, shows nothing.
        if (logoutMessage != null && !logoutMessage.trim().isEmpty()) {
            Toast.makeText(this, logoutMessage, Toast.LENGTH_LONG).show();
        }
        ((TextView) findViewById(R.id.loginVersion)).setText("Version " + BuildConfig.VERSION_NAME);
        findViewById(R.id.loginButton).setOnClickListener(v -> login());
        findViewById(R.id.whatsappButton).setOnClickListener(v -> open("https://wa.me/" + AppConfig.WHATSAPP_NUMBER + "?text=" + Uri.encode("Assalamu alaikum, I need help with Orbitra Payment Reader.")));
        findViewById(R.id.signupLink).setOnClickListener(v -> open(AppConfig.SIGNUP_URL));
    }

    private void login() {
        // String.valueOf turns a null Editable into the text "null", so these values are never
        // null.
        String email = String.valueOf(userEmail.getText()).trim();
        String key   = String.valueOf(deviceKey.getText()).trim();

        // Each empty field gets an inline error, and no request is sent until both are filled.
        if (email.isEmpty()) { userEmail.setError("Merchant Email \u09a6\u09bf\u09a8"); return; }
        if (key.isEmpty()) { deviceKey.setError("Device Key \u09a6\u09bf\u09a8"); return; }

        // This may be null; the parameter map below sends an empty string in that case.
        String androidId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);

        // Show loader
        findViewById(R.id.loginLoadingOverlay).setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.DEVICE_CONNECT_URL,
                response -> {
                    // The overlay is hidden first in both callbacks, so it never stays up whatever
                    // the outcome.
                    findViewById(R.id.loginLoadingOverlay).setVisibility(View.GONE);

                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status", 0);

                        // This accepts status 1 or success true, so {"success":false,"status":1}
                        // logs in here, unlike the stricter rule in DeviceValidationManager.
                        if (status == 1 || json.optBoolean("success", false)) {
                            // Missing "uid" or "merchant_name" values are stored as empty strings.
                            DeviceSession.saveLogin(this, email, key, androidId);
                            DeviceSession.saveMerchant(this, json.optString("uid", ""), json.optString("merchant_name", ""));

                            JSONArray senderRules = json.optJSONArray("sender_rules");
                            // SenderRuleStore is not called when the response has no
                            // "sender_rules" array.
                            if (senderRules != null) SenderRuleStore.save(this, senderRules, null);

                            Toast.makeText(this, "Device connected successfully", Toast.LENGTH_SHORT).show();
                            startReaderService();
                            BackgroundSyncScheduler.schedule(this);
                            BackgroundSyncScheduler.runSoon(this);
                            goHome();
                        } else {
                            Toast.makeText(this, json.optString("message", "Verification failed"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Invalid API response", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    findViewById(R.id.loginLoadingOverlay).setVisibility(View.GONE);
                    Toast.makeText(this, "API not live or internet unavailable", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // A new map is built each time Volley asks for the body.
                Map<String, String> params = new HashMap<>();
                params.put("user_email", email);
                params.put("device_key", key);
                params.put("device_id", androidId == null ? "" : androidId);
                params.put("device_ip", androidId == null ? "" : androidId); // carries the Android ID, not a network IP
                // The value is the manufacturer and model joined by one space.
                params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
                params.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
                return params;
            }
        };

        queue.add(request);
    }

    // =========================
    // START READER SERVICE
    // =========================
    private void startReaderService() {
        MyBackgroundService.start(this);
    }

    private void goHome() {
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the task removes this login screen, so Back from the main screen does not
        // return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void open(String url) {
        // When no app can handle the link, startActivity throws and a toast is shown instead of
        // crashing.
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
        catch (Exception ignored) { Toast.makeText(this, "Link open \u0995\u09b0\u09be \u09af\u09be\u099a\u09cd\u099b\u09c7 \u09a8\u09be", Toast.LENGTH_SHORT).show(); }
    }
}
