/*
 * Covers the launcher's sign-in form, its two help links, and the dashboard's check that the
 * device key still belongs to this phone. Sign-in goes through TestSupport.signIn, and a refused
 * sign-in yields null because no screen was started; the server's message is then read from the
 * latest toast. A successful sign-in is expected to start the reader service and schedule a sync
 * job. The validation test releases the device through the logout endpoint, then expects the
 * dashboard to finish, clear the session and pass the refusal message to the login screen.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Connecting from the launcher, its help links, and the dashboard's device validation. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginRefusesEmptyEmailAndWrongKeyAndOpensDashboard() throws Exception {
        TestSupport.awaitServer();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.userEmail);
        // Only spaces: the form treats this as empty, sets an error on the field and starts no
        // activity.
        email.setText("  ");
        ((EditText) login.findViewById(R.id.device_key)).setText(TestSupport.KEY);
        login.findViewById(R.id.loginButton).performClick();
        // getError returns a CharSequence, so it is compared through String.valueOf.
        assertEquals("Merchant Email \u09a6\u09bf\u09a8", String.valueOf(email.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A key that is connected to another phone: the server's message, and the form stays.
        assertNull(TestSupport.signIn(TestSupport.EMAIL, "GPDK-9Z1B-3H6T-77"));
        assertEquals("This device key is already connected to another phone. Logout there first.",
                ShadowToast.getTextOfLatestToast());
        // The refusal must not leave a stored session.
        assertFalse(DeviceSession.isLoggedIn(TestSupport.context()));

        Intent home = TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Sign-in itself starts the reader service, before any dashboard is built.
        assertEquals(MyBackgroundService.class.getName(),
                shadowOf((Application) TestSupport.context()).getNextStartedService().getComponent().getClassName());
        // A pending job shows that sign-in also scheduled the sync.
        assertFalse(TestSupport.context().getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        // The merchant name from the status endpoint is the expected header; the dashboard fills
        // it asynchronously, hence the wait.
        String merchant = TestSupport.api(AppConfig.DEVICE_STATUS_URL, Map.of()).getString("merchant_name");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TextView name = main.findViewById(R.id.merchantNameText);
        TestSupport.waitFor(() -> merchant.equals(name.getText().toString()));
    }

    @Test
    public void helpLinksOpenWhatsAppAndSignUp() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.whatsappButton).performClick();
        Intent whatsapp = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The chat link starts with the configured number and carries a prefilled text parameter.
        assertTrue(whatsapp.getDataString().startsWith("https://wa.me/" + AppConfig.WHATSAPP_NUMBER + "?text="));
        login.findViewById(R.id.signupLink).performClick();
        Intent signUp = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        // Compared as parsed Uri objects, so equal links match whatever their form as strings.
        assertEquals(Uri.parse(AppConfig.SIGNUP_URL), signUp.getData());
    }

    @Test
    public void validationKeepsKnownDeviceAndSendsReleasedOneToLogin() throws Exception {
        // Reuses NavigationTest's helper for a signed-in, rendered dashboard.
        MainActivity main = NavigationTest.signedInDashboard();
        assertEquals("\u25cf Device Connected", text(main, R.id.deviceStatusText));
        assertFalse(main.isFinishing());

        // Released through the API (as from the portal); a forced check hears the server's refusal.
        TestSupport.api(AppConfig.DEVICE_LOGOUT_URL, Map.of());
        // The status reply after the release gives the code, status and message the app is
        // expected to act on.
        JSONObject refusal = TestSupport.api(AppConfig.DEVICE_STATUS_URL, Map.of());
        main.findViewById(R.id.refreshDashboardButton).performClick();
        TestSupport.waitFor(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(DeviceSession.isLoggedIn(main));
        // Building the login screen from the intent it received is what shows the passed-on
        // message as a toast.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // Confirms the server's refusal is one the validation manager treats as an authorization
        // failure, the case that logs the phone out.
        assertTrue(DeviceValidationManager.isAuthorizationFailure(refusal.optString("code"), refusal.optInt("status")));
        assertEquals(refusal.getString("message"), ShadowToast.getTextOfLatestToast());
    }
}
