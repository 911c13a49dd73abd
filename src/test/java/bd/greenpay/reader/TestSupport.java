package bd.greenpay.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stand-in server (stubs/), waiting for Volley, signing in as a user does. */
final class TestSupport {
    static final String EMAIL = "demo@merchant.example";
    static final String KEY = "GPDK-7Q2M-4K8X-31";

    private TestSupport() { }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits until the stand-in server that Maven started answers on 127.0.0.1:443. */
    static void awaitServer() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server not up", e);
                sleep(200);
            }
        }
    }

    /** Runs the main looper (where Volley answers) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signs in from the launcher as a user does; returns the intent of the screen that opens next. */
    static Intent signIn(String email, String key) {
        awaitServer();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userEmail)).setText(email);
        ((EditText) login.findViewById(R.id.device_key)).setText(key);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || !isLoading(login));
        return shadowOf(login).getNextStartedActivity();
    }

    static void signIn() {
        assertTrue(signIn(EMAIL, KEY) != null);
    }

    private static boolean isLoading(Activity login) {
        return login.findViewById(R.id.loginLoadingOverlay).getVisibility() == android.view.View.VISIBLE;
    }

    /** Asks the stand-in server directly, with the session's own auth fields, to see its state. */
    static JSONObject api(String url, Map<String, String> extra) throws Exception {
        Map<String, String> params = DeviceSession.authParams(context());
        params.putAll(extra);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
