/*
 * Checks the signed-in dashboard against replies from the same server endpoints: summary counts,
 * package, recent rows, chart legend, clock, weather and network status. open builds MainActivity
 * from the intent that signIn returns, then waits until the status reads live and the chart legend
 * has rows, so every assertion runs after the server data has been rendered. Expected values are
 * worked out in the test from TestSupport.api replies, so the tests follow whatever the server
 * holds. assertRows checks at most the first five rows, in order.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.text;
import static bd.greenpay.reader.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The dashboard's numbers, recent transactions and chart, clock, weather card, network status. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardShowsServerNumbersAndLocalQueue() throws Exception {
        Intent home = TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY);
        // try-with-resources closes the database once the one SMS is queued, before the screen
        // reads the queue.
        try (sqlite queue = new sqlite(TestSupport.context())) {
            queue.add("bKash", "Tk 10.00 TrxID TBQUEUED1", "2026-01-01 10:00:00");
        }
        MainActivity main = open(home);
        JSONObject d = TestSupport.api(AppConfig.DEVICE_DASHBOARD_URL, new HashMap<>());
        JSONObject s = d.getJSONObject("summary");
        // Counts are compared as the server's raw strings; the amount only gains the taka sign.
        assertEquals(s.getString("today_total_transactions"), text(main, R.id.todayTransactionCount));
        assertEquals("৳" + s.getString("today_total_amount"), text(main, R.id.todayAmount));
        assertEquals(s.getString("pending"), text(main, R.id.readyCount));
        assertEquals(s.getString("payment_review_pending"), text(main, R.id.reviewPendingCount));
        assertEquals(s.getString("completed"), text(main, R.id.completedCount));
        assertEquals(d.getJSONObject("notification_summary").getString("unread_count"), text(main, R.id.notificationBadge));
        assertEquals(d.getJSONObject("package").getString("name"), text(main, R.id.packageNameText));
        assertEquals(d.getJSONObject("package").getString("days_left") + " Days Left", text(main, R.id.packageDaysText));
        // The one SMS queued above shows as a failed upload.
        assertEquals("1", text(main, R.id.failedSmsUploadCount));

        List<String> ready = new ArrayList<>();
        JSONArray last = d.getJSONArray("last_payments");
        for (int i = 0; i < last.length(); i++) {
            JSONObject x = last.getJSONObject(i);
            // Only payments with status 0 and no held flag count as ready; their order in the
            // reply is the order the rows must have.
            if (x.getInt("status") == 0 && !x.optBoolean("held")) ready.add("TxnID: " + x.getString("txn_id"));
        }
        assertRows(main.findViewById(R.id.recentPaymentsContainer), ready);
        List<String> reviews = new ArrayList<>();
        JSONArray pending = d.getJSONArray("pending_reviews");
        // Review rows are keyed by trx_id, unlike the txn_id field used elsewhere.
        for (int i = 0; i < pending.length(); i++) reviews.add("TxnID: " + pending.getJSONObject(i).getString("trx_id"));
        assertRows(main.findViewById(R.id.pendingReviewsContainer), reviews);
    }

    @Test
    public void recentTransactionsAndChartLegendFollowServer() throws Exception {
        MainActivity main = open(TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY));
        Map<String, String> limit = new HashMap<>();
        // Requests up to 200 transactions; the chart totals below are summed over the whole reply.
        limit.put("limit", "200");
        JSONArray tx = TestSupport.api(AppConfig.DEVICE_TRANSACTIONS_URL, limit).getJSONArray("transactions");
        List<String> ids = new ArrayList<>();
        Map<String, Double> sums = new LinkedHashMap<>();
        for (int i = 0; i < tx.length(); i++) {
            JSONObject t = tx.getJSONObject(i);
            ids.add(t.getString("txn_id"));
            // merge adds each amount into the total for its method's chart bucket; the first
            // amount seen creates the entry.
            sums.merge(PaymentMethodFormatter.chartBucket(t.getString("method")), t.getDouble("amount"), Double::sum);
        }
        assertRows(main.findViewById(R.id.recentTransactionsContainer), ids);
        List<String> legend = new ArrayList<>();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            // Only buckets with a positive total get a legend line, formatted with the US locale
            // so the decimal mark is a dot, e.g. 1500.5 becomes "৳1500.50".
            if (e.getValue() > 0) legend.add(String.format(Locale.US, "●  %s  ৳%.2f", e.getKey(), e.getValue()));
        }
        // Compared as sets, so legend order does not matter.
        assertEquals(new HashSet<>(legend), new HashSet<>(texts(main.findViewById(R.id.chartLegend))));
    }

    @Test
    public void clockShowsBanglaAndEnglishDateAndTime() {
        // Readings taken before and after opening bracket the render, so a minute that changes
        // during open still matches one of the two.
        BanglaDateTimeHelper.Info before = BanglaDateTimeHelper.now();
        MainActivity main = open(TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY));
        BanglaDateTimeHelper.Info after = BanglaDateTimeHelper.now();
        assertTrue(Arrays.asList(before.banglaDate, after.banglaDate).contains(text(main, R.id.banglaDateText)));
        assertTrue(Arrays.asList(before.englishDate, after.englishDate).contains(text(main, R.id.englishDateText)));
        assertTrue(Arrays.asList(before.banglaTime, after.banglaTime).contains(text(main, R.id.banglaTimeText)));
        assertTrue(Arrays.asList(before.englishTime, after.englishTime).contains(text(main, R.id.englishTimeText)));
    }

    @Test
    public void weatherCardShowsStandInThenCachedReadingWhenUnreachable() throws Exception {
        Context ctx = TestSupport.context();
        MainActivity main = open(TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY));
        // "Updated " marks the first weather load as done.
        TestSupport.waitFor(() -> text(main, R.id.weatherRefresh).startsWith("Updated "));
        JSONObject now = TestSupport.api("https://api.open-meteo.com/v1/forecast?latitude=" + AppPreferences.weatherLatitude(ctx)
                + "&longitude=" + AppPreferences.weatherLongitude(ctx) + "&current=temperature_2m,weather_code", new HashMap<>())
                .getJSONObject("current");
        // A tolerance of 0.11 allows for the displayed temperature being rounded to one decimal.
        assertEquals(now.getDouble("temperature_2m"), Double.parseDouble(text(main, R.id.weatherTemperatureText).replace("°C", "")), 0.11);
        assertTrue(text(main, R.id.weatherConditionText).startsWith(WeatherService.condition(now.getInt("weather_code")) + " • Feels "));
        assertEquals("Dhaka", text(main, R.id.weatherLocationText));

        // No route to the weather API: an https proxy whose name does not resolve stands for a lost connection.
        AppPreferences.cacheWeather(ctx, 31.5, 35.2, "°C", "Haze", "6:01 AM", "5:29 PM", "8:45 AM");
        // JVM-wide system properties, so they are cleared in finally to let later tests reach the
        // network.
        System.setProperty("https.proxyHost", "offline.invalid");
        System.setProperty("https.proxyPort", "443");
        try {
            main.findViewById(R.id.weatherRefresh).performClick();
            TestSupport.waitFor(() -> text(main, R.id.weatherConditionText).equals("Haze • Feels 35.2°C"));
            assertEquals("31.5°C", text(main, R.id.weatherTemperatureText));
            assertEquals("6:01 AM", text(main, R.id.weatherSunriseText));
            assertEquals("Updated 8:45 AM • ⟳", text(main, R.id.weatherRefresh));
            // A newly chosen place has no cached reading yet: the card says it is offline.
            AppPreferences.setWeatherLocation(ctx, "Sylhet", 24.8949, 91.8687);
            main.findViewById(R.id.weatherRefresh).performClick();
            // Neither the network nor a cached reading answers, so the card falls back to the
            // retry label and dashes.
            TestSupport.waitFor(() -> text(main, R.id.weatherRefresh).equals("Tap to retry"));
            assertEquals("Weather offline", text(main, R.id.weatherConditionText));
            assertEquals("--", text(main, R.id.weatherTemperatureText));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void offlineStatusThenReconnectReloads() {
        MainActivity main = open(TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY));
        Context ctx = TestSupport.context();
        // The offline status is asserted right away, while coming back online below is waited for
        // because it reloads.
        TestSupport.setNetwork(ctx, NetworkInfo.State.DISCONNECTED);
        assertEquals("● Network Offline", text(main, R.id.apiStatusText));
        TestSupport.setNetwork(ctx, NetworkInfo.State.CONNECTED);
        TestSupport.waitFor(() -> text(main, R.id.apiStatusText).equals("● API Live"));
    }

    /** Opens the dashboard and waits until it and its transactions have been rendered from the server. */
    private static MainActivity open(Intent home) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewGroup legend = main.findViewById(R.id.chartLegend);
        // Both conditions are required: the status alone can read live before the transactions and
        // chart have been drawn.
        TestSupport.waitFor(() -> text(main, R.id.apiStatusText).equals("● API Live") && legend.getChildCount() > 0);
        return main;
    }

    /** The container holds one row per expected text (at most five), in order, each row showing its text. */
    private static void assertRows(ViewGroup rows, List<String> expected) {
        // The dashboard lists at most five rows, so only that many expected texts are checked.
        int n = Math.min(5, expected.size());
        // An empty expected list still means one child in the container, so the count is never
        // below 1.
        assertEquals(Math.max(1, n), rows.getChildCount());
        for (int i = 0; i < n; i++) {
            String row = text(rows.getChildAt(i));
            // contains, not equals, because a row holds more text than the TxnID line.
            assertTrue(row + " lacks " + expected.get(i), row.contains(expected.get(i)));
        }
    }
}
