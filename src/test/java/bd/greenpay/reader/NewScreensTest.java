/*
 * Robolectric tests for the Inbox, the weather screen, the app update screen and the payment rules
 * screen, each checked against what the server or stored preferences hold afterwards. Every screen
 * loads asynchronously, so most steps poll with waitFor on rendered text. text flattens a view
 * tree into lines, count counts lines with a prefix, and tap climbs from a label to its nearest
 * clickable ancestor. rule refetches the server's payment rule each time, so asserts never see a
 * cached copy.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.all;
import static bd.greenpay.reader.TestSupport.find;
import static bd.greenpay.reader.TestSupport.stored;
import static bd.greenpay.reader.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/** The Inbox, the weather screen, the app update and the payment rules opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    @Test
    public void inboxListsFiltersRefundsWithReasonAndAddsManualMessage() throws Exception {
        // The Inbox and update screens need a stored session for their requests.
        TestSupport.signIn();
        Activity inbox = Robolectric.buildActivity(StoredDataActivity.class).setup().get();
        View list = inbox.findViewById(R.id.searchListContainer);
        // Waits for the seed data, item 902's TxnID among it, before filtering.
        TestSupport.waitFor(() -> text(list).contains("NG7K3P9Q"));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.searchListAdd).getVisibility());

        Spinner status = inbox.findViewById(R.id.filterSpinner);
        status.setSelection(3); // Held: seed item 903 only
        // The filter reloads the list asynchronously; 902 disappearing marks the new list, and
        // 903's id is checked only after that.
        TestSupport.waitFor(() -> !text(list).contains("NG7K3P9Q"));
        assertTrue(text(list).contains("RK77001234"));
        status.setSelection(0);
        ((EditText) inbox.findViewById(R.id.searchInput)).setText("ng7k3p9q");
        TestSupport.waitFor(() -> text(list).contains("NG7K3P9Q") && !text(list).contains("RK77001234"));

        // Refund of 902: an empty reason is refused on the screen, a typed one reaches the server.
        tap(list, "TxnID: NG7K3P9Q");
        // Lets the sheet show and lay out before its buttons are measured.
        TestSupport.idle();
        Button refund = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Mark refund", true);
        // A button whose bottom lies beyond its row's height is drawn cut off.
        assertTrue("the sheet's buttons fit their row", refund.getBottom() <= ((View) refund.getParent()).getHeight());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mark refund");
        AlertDialog reasonDialog = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.idle(); // the Submit check is attached when the dialog shows
        EditText reason = all(reasonDialog.getWindow().getDecorView(), EditText.class).get(0);
        // First Submit with an empty reason: the error is set, the dialog stays open and the
        // server's status is unchanged.
        reasonDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Reason required", String.valueOf(reason.getError()));
        assertTrue(reasonDialog.isShowing());
        assertEquals("Ready For Verify", stored("NG7K3P9Q").getString("status_label"));
        reason.setText("Customer paid twice");
        reasonDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast appears only after the server answers, so it marks the moment to read the
        // stored item.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Refund Marked"));
        JSONObject item = stored("NG7K3P9Q");
        assertEquals("Refund Marked", item.getString("status_label"));
        assertEquals("Customer paid twice", item.getString("note"));

        // The add button's manual message shows up after the reload.
        ((EditText) inbox.findViewById(R.id.searchInput)).setText("");
        // A time-based base-36 TxnID differs on every run, so repeated runs against the same
        // server do not collide.
        String txn = "TF" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT);
        inbox.findViewById(R.id.searchListAdd).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.idle();
        View box = add.getWindow().getDecorView();
        // The first spinner is set to its second entry and the second EditText takes the message
        // text.
        all(box, Spinner.class).get(0).setSelection(1);
        all(box, EditText.class).get(1).setText("You have received Tk 1,250.00 from 01711223344. Fee Tk 0.00. TrxID " + txn + " at 16/12/2026");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> text(list).contains("TxnID: " + txn));
        // The dialog closes only after the add succeeds.
        assertFalse(add.isShowing());
    }

    @Test
    public void weatherShowsSevenDaysSavesSearchedPlaceAndMyLocation() {
        Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        View list = weather.findViewById(R.id.listContainer);
        // Each of the seven forecast days has exactly one line starting with "Sunrise ".
        TestSupport.waitFor(() -> count(list, "Sunrise ") == 7);
        // One line per day such as "Rain 2.5 mm  •  Wind 14 km/h  •  UV 6.0": rain and UV with one
        // decimal, wind as a whole number.
        assertEquals("each day's rain, wind and UV", 7, Arrays.stream(text(list).split("\n"))
                .filter(line -> line.matches("Rain \\d+\\.\\d mm  •  Wind \\d+ km/h  •  UV \\d+\\.\\d")).count());

        EditText query = all(list, EditText.class).get(0);
        // An empty place name is refused on the screen with an error on the field.
        tap(list, "Search");
        assertEquals("Place name required", String.valueOf(query.getError()));
        // A partial name is enough for the place search to list matches.
        query.setText("sylh");
        tap(list, "Search");
        TestSupport.waitFor(() -> text(list).contains("Sylhet Division"));
        // Picking the result stores the short name "Sylhet", not the listed "Sylhet Division", and
        // turns device location off.
        tap(list, "Sylhet Division");
        Context app = TestSupport.context();
        assertEquals("Sylhet", AppPreferences.weatherLocationName(app));
        assertEquals(24.89904, AppPreferences.weatherLatitude(app), 1e-6);
        assertFalse(AppPreferences.weatherUseDeviceLocation(app));
        // The match list goes away and the seven days reload for the saved place.
        TestSupport.waitFor(() -> text(list).contains("📍 Sylhet") && count(list, "Sunrise ") == 7 && !text(list).contains("Sylhet Division"));

        // My Location with the permission: no fix yet is reported, a last known fix is saved.
        shadowOf(weather.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is on but has no last known fix yet, so the first tap only shows a
        // toast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(list, "My Location");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Location not available"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.3384);
        fix.setLongitude(91.8317);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tap(list, "My Location");
        // The device fix is saved under the name "My Location" and the device-location flag turns
        // on.
        assertEquals("My Location", AppPreferences.weatherLocationName(app));
        assertEquals(22.3384, AppPreferences.weatherLatitude(app), 1e-6);
        assertTrue(AppPreferences.weatherUseDeviceLocation(app));
        TestSupport.waitFor(() -> text(list).contains("📍 My Location") && count(list, "Sunrise ") == 7);
    }

    @Test
    public void updateShowsNewerVersionAndDownloadHandsFileToInstaller() throws Exception {
        TestSupport.signIn();
        // The server's latest release supplies every expected value below.
        JSONObject latest = TestSupport.api(AppConfig.DEVICE_APP_UPDATE_URL, new HashMap<>()).getJSONObject("latest");
        Activity update = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        TextView shown = update.findViewById(R.id.updateLatest);
        // The version name shows only once the update check has answered.
        TestSupport.waitFor(() -> shown.getText().toString().contains(latest.optString("version_name")));
        assertEquals(latest.getString("notes"), text(update, R.id.updateNotes));
        String sha = latest.getString("sha256");
        assertTrue(text(update, R.id.updateHash).contains(sha));
        assertEquals("Update available", text(update, R.id.updateStatus));

        View download = update.findViewById(R.id.updateDownload);
        // Download is enabled because the server offers an update.
        assertTrue(download.isEnabled());
        download.performClick();
        // peek waits without taking the start off the queue, so getNextStartedActivity can still
        // read it.
        TestSupport.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(update.getString(R.string.file_provider_authority), uri.getAuthority());
        // provider_paths shares the cache as "cache" (opening the uri through the resolver needs java.io opened to Robolectric).
        assertTrue(uri.getPath().startsWith("/cache/"));
        // substring(7) drops "/cache/", so for example "/cache/app.apk" becomes "app.apk" inside
        // the cache directory.
        byte[] bytes = Files.readAllBytes(new File(update.getCacheDir(), uri.getPath().substring(7)).toPath());
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, and the result must equal the server's
        // sha256 text.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        assertEquals(sha, hex.toString());
    }

    @Test
    public void drawerOpensPaymentRulesWhichSavesRefusesAndResets() throws Exception {
        Intent home = TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY);
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The dashboard is not settled here; the menu click is checked only for the activity it
        // starts.
        main.findViewById(R.id.menuPaymentRules).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentRulesActivity.class.getName(), opened.getComponent().getClassName());

        Activity rules = Robolectric.buildActivity(PaymentRulesActivity.class, opened).setup().get();
        View loader = rules.findViewById(R.id.ruleLoader);
        EditText days = rules.findViewById(R.id.ruleDays);
        // The loader hides once a load or save has answered.
        TestSupport.waitFor(() -> loader.getVisibility() == View.GONE);
        // The server's current rule is the expected value for the field.
        JSONObject server = TestSupport.api(AppConfig.DEVICE_PAYMENT_RULES_URL, new HashMap<>());
        assertEquals(server.getJSONObject("rule").getString("days"), days.getText().toString());

        // A refused save shows the server's message and leaves the server's rule as it was.
        days.setText("0");
        rules.findViewById(R.id.saveRules).performClick();
        TestSupport.waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals("Days must be a number from 1 to 365.", ShadowToast.getTextOfLatestToast());
        assertEquals(server.getJSONObject("rule").getString("days"), rule().getString("days"));

        days.setText("12");
        ((android.widget.RadioGroup) rules.findViewById(R.id.withinAction)).check(R.id.withinReview);
        ((android.widget.RadioGroup) rules.findViewById(R.id.afterAction)).check(R.id.afterReject);
        rules.findViewById(R.id.saveRules).performClick();
        TestSupport.waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals("Payment rules saved.", ShadowToast.getTextOfLatestToast());
        JSONObject saved = rule();
        assertEquals("12", saved.getString("days"));
        assertEquals("merchant_review", saved.getString("within_action"));
        assertEquals("reject", saved.getString("after_limit_action"));

        // Reset sets both the server rule and the days field back to the server's default_rule.
        rules.findViewById(R.id.resetRules).performClick();
        TestSupport.waitFor(() -> loader.getVisibility() == View.GONE);
        JSONObject defaults = server.getJSONObject("default_rule");
        // The whole JSON text is compared, so every field, and the order of the keys, must match.
        assertEquals(defaults.toString(), rule().toString());
        assertEquals(defaults.getString("days"), days.getText().toString());
    }

    private static JSONObject rule() throws Exception {
        return TestSupport.api(AppConfig.DEVICE_PAYMENT_RULES_URL, new HashMap<>()).getJSONObject("rule");
    }

    /** Lines of text under root that start with prefix. */
    private static int count(View root, String prefix) {
        int n = 0;
        // Counts lines of the flattened text, so one view holding several lines can count more
        // than once.
        for (String line : text(root).split("\n")) if (line.startsWith(prefix)) n++;
        return n;
    }

    /** Clicks the nearest view with a click listener around the first TextView that contains the text. */
    private static void tap(View root, String label) {
        View v = find(root, label);
        assertNotNull(label, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
