package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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
            idle();
            sleep(10);
        }
    }

    /** Runs what the main looper holds now (dialog show and button messages, broadcasts). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The server's stored payments that the inbox API's search finds for this TxnID. */
    static JSONArray search(String txn) {
        try {
            return api(AppConfig.DEVICE_STORED_DATA_URL, Map.of("search", txn)).getJSONArray("stored_data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's stored payment with this TxnID: the first one its search finds. */
    static JSONObject stored(String txn) {
        JSONObject item = search(txn).optJSONObject(0);
        assertNotNull("nothing stored for " + txn, item);
        assertEquals(txn, item.optString("txn_id"));
        return item;
    }

    /** Sets the active network to a Wi-Fi network in this state and sends the connectivity broadcast. */
    static void setNetwork(Context context, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Every view of the type under root (root too), depth first. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The first view of the type under root whose text equals (or, when not exact, contains) text; null if none. */
    static <T extends TextView> T find(View root, Class<T> type, String text, boolean exact) {
        for (T v : all(root, type)) {
            String own = v.getText().toString();
            if (exact ? own.equals(text) : own.contains(text)) return v;
        }
        return null;
    }

    /** The first TextView under root whose text contains text; null if none. */
    static TextView find(View root, String text) {
        return find(root, TextView.class, text, false);
    }

    /** How many TextViews under root contain text. */
    static int count(View root, String text) {
        int n = 0;
        for (String own : texts(root)) if (own.contains(text)) n++;
        return n;
    }

    /** The texts of the TextViews under root, depth first. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : all(root, TextView.class)) out.add(v.getText().toString());
        return out;
    }

    /** All text under root, one line a TextView. */
    static String text(View root) {
        return String.join("\n", texts(root));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The child of list (its row or card) that holds the first TextView containing text. */
    static View card(ViewGroup list, String text) {
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
