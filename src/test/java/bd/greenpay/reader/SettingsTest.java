/*
 * Checks the settings screen end to end: each control is changed, the stored values are read back
 * through AppPreferences, and a fresh instance of the screen must show them again. A second test
 * clicks the sound test, link and password rows and inspects the posted notification and the
 * intents that were started. A third compares the profile screen with the server's device status
 * and checks its fallbacks for an empty merchant. open and settle give the main looper 300 ms
 * after changes, because some screen updates are posted rather than applied at once.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

/** The settings screen stores each control and shows it again; the profile shows the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Preferences written through this application context outlive a destroyed screen within the
     * test, which the read-back depends on.
     */
    private final Context ctx = TestSupport.context();

    @Test
    public void settingsAreStoredAndReadBack() {
        TestSupport.signIn();
        // Device location is switched on first, so the later assert shows that picking a district
        // switches it off.
        AppPreferences.setWeatherUseDeviceLocation(ctx, true);
        ActivityController<SettingsActivity> first = open();
        Activity s = first.get();
        Switch quiet = s.findViewById(R.id.quietHoursSwitch);
        assertFalse(quiet.isChecked());
        // Quiet hours start off with their time rows hidden, and the start label shows its default
        // of 10:00 PM.
        assertEquals(View.GONE, s.findViewById(R.id.quietHoursContainer).getVisibility());
        assertEquals("Start 10:00 PM", text(s, R.id.quietStartValue));
        quiet.setChecked(true);
        assertEquals(View.VISIBLE, s.findViewById(R.id.quietHoursContainer).getVisibility());
        s.findViewById(R.id.quietStartValue).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 23:15 in 24-hour time, which the label must render as 11:15 PM.
        picker.updateTime(23, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the picker's callback update the label before it is read.
        settle();
        assertEquals("Start 11:15 PM", text(s, R.id.quietStartValue));
        // The end time keeps its default because only the start was changed.
        assertEquals("End 7:00 AM", text(s, R.id.quietEndValue));

        ((Switch) s.findViewById(R.id.reviewNotificationSwitch)).setChecked(false);
        ((Switch) s.findViewById(R.id.notificationSoundSwitch)).setChecked(false);
        ((Spinner) s.findViewById(R.id.weatherUnitSpinner)).setSelection(1);
        // The district's index in BangladeshDistricts is used as the spinner position, so the
        // spinner must list districts in that order; unit position 1 above is stored as
        // fahrenheit.
        int sylhet = BangladeshDistricts.indexOf("Sylhet");
        ((Spinner) s.findViewById(R.id.weatherCitySpinner)).setSelection(sylhet);
        settle();
        Application app = (Application) ctx;
        // Drains every service start queued so far, so the next getNextStartedService sees only
        // starts caused by the switch below.
        while (shadowOf(app).getNextStartedService() != null) { }
        Switch autoStart = s.findViewById(R.id.autoStartSwitch);
        // Auto-start is on before the test touches it.
        assertTrue(autoStart.isChecked());
        autoStart.setChecked(false);
        assertNull("turning auto-start off starts nothing", shadowOf(app).getNextStartedService());

        // The quiet start is stored as minutes after midnight: 23 * 60 + 15 = 1395.
        assertEquals(23 * 60 + 15, AppPreferences.quietStartMinutes(ctx));
        assertEquals("fahrenheit", AppPreferences.weatherUnit(ctx));
        assertEquals("Sylhet", AppPreferences.weatherLocationName(ctx));
        // The chosen district's latitude is stored and compared within 1e-9.
        assertEquals(BangladeshDistricts.ALL[sylhet].latitude, AppPreferences.weatherLatitude(ctx), 1e-9);
        assertFalse("a chosen district replaces device location", AppPreferences.weatherUseDeviceLocation(ctx));
        // Destroying the first screen before opening another makes the second screen restore its
        // state from stored preferences.
        first.pause().stop().destroy();

        Activity again = open().get();
        assertTrue(((Switch) again.findViewById(R.id.quietHoursSwitch)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.quietHoursContainer).getVisibility());
        assertEquals("Start 11:15 PM", text(again, R.id.quietStartValue));
        assertFalse(((Switch) again.findViewById(R.id.reviewNotificationSwitch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.notificationSoundSwitch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.autoStartSwitch)).isChecked());
        assertEquals(1, ((Spinner) again.findViewById(R.id.weatherUnitSpinner)).getSelectedItemPosition());
        assertEquals(sylhet, ((Spinner) again.findViewById(R.id.weatherCitySpinner)).getSelectedItemPosition());
        ((Switch) again.findViewById(R.id.autoStartSwitch)).setChecked(true);
        // Turning auto-start back on starts MyBackgroundService, the first start queued since the
        // earlier drain.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyBackgroundService.class.getName(), service.getComponent().getClassName());
        assertTrue(AppPreferences.autoStartEnabled(ctx));
    }

    @Test
    public void testSoundHelpLinksAndPasswordPage() {
        TestSupport.signIn();
        Activity s = open().get();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        s.findViewById(R.id.testNotificationSound).performClick();
        // 99033 is the id the sound test posts its notification under; without POST_NOTIFICATIONS
        // nothing is posted under it.
        assertNull("no alert without the notification permission", shadowOf(nm).getNotification(99033));
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        s.findViewById(R.id.testNotificationSound).performClick();
        assertNotNull(shadowOf(nm).getNotification(99033));

        s.findViewById(R.id.settingsWhatsApp).performClick();
        // Each link row starts an ACTION_VIEW intent whose data is exactly the configured address.
        assertView(shadowOf(s).getNextStartedActivity(), "https://wa.me/" + AppConfig.WHATSAPP_NUMBER);
        s.findViewById(R.id.settingsWebsite).performClick();
        assertView(shadowOf(s).getNextStartedActivity(), AppConfig.WEBSITE_URL);
        s.findViewById(R.id.settingsPassword).performClick();
        Intent page = shadowOf(s).getNextStartedActivity();
        assertEquals(WebPortalActivity.class.getName(), page.getComponent().getClassName());
        // The password row opens WebPortalActivity on the profile page, passed in the "url" extra.
        assertEquals(AppConfig.PROFILE_URL, page.getStringExtra("url"));
    }

    @Test
    public void profileShowsTheSession() throws Exception {
        TestSupport.signIn();
        // The server's device status supplies the expected merchant name and id for the profile.
        JSONObject status = TestSupport.api(AppConfig.DEVICE_STATUS_URL, new HashMap<>());
        Activity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(status.getString("merchant_name"), text(p, R.id.profileName));
        assertEquals("Merchant ID: " + status.getString("uid"), text(p, R.id.profileMerchantId));
        assertEquals("Email: " + TestSupport.EMAIL, text(p, R.id.profileEmail));
        assertEquals("App Version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")", text(p, R.id.profileVersion));
        p.findViewById(R.id.profileLiveSite).performClick();
        Intent site = shadowOf(p).getNextStartedActivity();
        assertEquals(WebPortalActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(AppConfig.PROFILE_URL, site.getStringExtra("url"));

        // Saving empty merchant values makes the profile fall back to a default name and "-" for
        // the id.
        DeviceSession.saveMerchant(ctx, "", "");
        Activity empty = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("GreenPay Merchant", text(empty, R.id.profileName));
        assertEquals("Merchant ID: -", text(empty, R.id.profileMerchantId));
    }

    /**
     * Builds the settings screen up to resumed and lets pending main-looper work run; it returns
     * the controller so a test can later drive the screen to destroy.
     */
    private static ActivityController<SettingsActivity> open() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle();
        return c;
    }

    private static void settle() {
        // idleFor advances the paused main looper's clock by 300 ms and runs every message that
        // falls due in that window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Checks that an intent is a plain view of exactly this URL.
     */
    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
