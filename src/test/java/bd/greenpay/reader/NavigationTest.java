/*
 * Robolectric tests that drive the dashboard drawer, the web portal screen, the exit dialog and
 * the runtime permission requests against the server that TestSupport.api also reaches. Most tests
 * start from signedInDashboard, which builds MainActivity from the sign-in intent and then calls
 * settle. settle polls until the activity's own Volley queue has nothing in flight, so later
 * clicks and asserts never race a pending reply. click presses a button by its text in the latest
 * dialog. request builds a fixed WebResourceRequest so the portal's WebViewClient can be called
 * directly.
 */
package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The drawer, the exit dialog, the runtime permissions and the web portal. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Test
    public void drawerOpensScreensAndSignedInPortalPage() throws Exception {
        // The drawer is used only after settle, so the dashboard's first loads cannot start
        // activities of their own in between.
        MainActivity main = signedInDashboard();
        main.findViewById(R.id.menuTransactions).performClick();
        // getNextStartedActivity takes the recorded start off Robolectric's queue, so the next
        // call returns the portal intent and not this one.
        assertEquals(TransactionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.menuInvoiceList).performClick();
        Intent portal = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConfig.INVOICE_LIST_URL, portal.getStringExtra(WebPortalActivity.EXTRA_URL));

        // A page closed before its token reply arrives leaves that reply unused.
        WebPortalActivity closed = Robolectric.buildActivity(WebPortalActivity.class, portal).create().destroy().get();
        // This WebView is checked only at the end, after the live page's token reply has arrived,
        // so the destroyed page's reply has had the same time to land.
        WebView closedWeb = closed.findViewById(R.id.portalWeb);
        // The /user page is reached through the one-time login URL that device/portal-token answered.
        WebPortalActivity page = Robolectric.buildActivity(WebPortalActivity.class, portal).setup().get();
        WebView web = page.findViewById(R.id.portalWeb);
        // The portal-token request is asynchronous, so nothing is loaded when setup returns.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String loginUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(loginUrl, loginUrl.startsWith(AppConfig.MERCHANT_BASE_URL + "/device-login?token="));
        // Redirects are turned off so the one-time login's own Location header can be read;
        // following it would only show the final page.
        HttpURLConnection c = (HttpURLConnection) new URL(loginUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(AppConfig.INVOICE_LIST_URL, c.getHeaderField("Location"));
        // A URL here would mean the reply for the destroyed page was still applied to its WebView.
        assertNull(shadowOf(closedWeb).getLastLoadedUrl());
    }

    @Test
    public void portalPageWithoutLoginLinksRefreshBrowserAndPrint() {
        // DEVELOPERS_URL is loaded as given, with no token exchange in between.
        Intent intent = new Intent(TestSupport.context(), WebPortalActivity.class)
                .putExtra(WebPortalActivity.EXTRA_URL, AppConfig.DEVELOPERS_URL);
        WebPortalActivity page = Robolectric.buildActivity(WebPortalActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.portalWeb);
        assertEquals(AppConfig.DEVELOPERS_URL, shadowOf(web).getLastLoadedUrl());

        // false keeps a portal link such as PLANS_URL inside the WebView; true means the app
        // handled the link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(AppConfig.PLANS_URL)));
        // An off-portal link is handed to a VIEW activity whose data is the same URL, as the next
        // assert shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://elsewhere.example/x")));
        assertEquals("https://elsewhere.example/x", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.portalRefresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page.findViewById(R.id.portalOpenBrowser).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppConfig.DEVELOPERS_URL, browser.getDataString());

        // The shadow WebView renders nothing, so page-finished is called by hand; it is what
        // injects the script that calls the GreenPayPrint interface.
        shadowOf(web).getWebViewClient().onPageFinished(web, AppConfig.DEVELOPERS_URL);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("GreenPayPrint.print"));
        assertNotNull(shadowOf(web).getJavascriptInterface("GreenPayPrint"));

        // A download that no app can open shows a toast, as a link does.
        shadowOf((Application) TestSupport.context()).checkActivities(true);
        // Empty user agent and content disposition and a length of 1; only the URL and the PDF
        // mime type vary from a real download.
        shadowOf(web).getDownloadListener().onDownloadStart(AppConfig.MERCHANT_BASE_URL + "/statement.pdf", "", "", "application/pdf", 1);
        assertEquals("এই link খোলার app পাওয়া যায়নি", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogRunsInBackgroundOrLogsOutWhenServerAgrees() throws Exception {
        MainActivity main = signedInDashboard();
        Application app = (Application) TestSupport.context();
        // Drains every service start recorded so far, so the next getNextStartedService can only
        // be the one Run Background starts.
        while (shadowOf(app).getNextStartedService() != null) { /* drain the starts of login and dashboard */ }
        // Back on the dashboard opens the exit dialog, not a plain finish.
        main.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();
        Button cancel = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Cancel", true);
        // Top and bottom are compared with the parent's height, so a clipped button in a too-short
        // row fails here.
        assertTrue("the buttons fit their row", cancel.getTop() >= 0 && cancel.getBottom() <= ((View) cancel.getParent()).getHeight());
        click("Run Background");
        assertEquals(MyBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A fresh dashboard while the session is still stored, since Run Background does not sign
        // out.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        // Released elsewhere first: the server refuses, its message shows and the session stays.
        assertTrue(TestSupport.api(AppConfig.DEVICE_LOGOUT_URL, Map.of()).optBoolean("success"));
        String refusal = TestSupport.api(AppConfig.DEVICE_LOGOUT_URL, Map.of()).getString("message");
        main.findViewById(R.id.menuExit).performClick();
        click("Logout");
        settle(main);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceSession.isLoggedIn(main));
        assertFalse(main.isFinishing());

        // Reconnects the device so the next logout from the app is accepted.
        TestSupport.api(AppConfig.DEVICE_CONNECT_URL, Map.of());
        // The credentials are read before logout, because logout clears them from DeviceSession.
        Map<String, String> auth = DeviceSession.authParams(main);
        main.findViewById(R.id.menuExit).performClick();
        click("Logout");
        TestSupport.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DeviceSession.isLoggedIn(main));
        // The old credentials are now refused by the server, proving it released the device and
        // not only the app.
        JSONObject status = TestSupport.api(AppConfig.DEVICE_STATUS_URL, auth);
        assertTrue(DeviceValidationManager.isAuthorizationFailure(status.optString("code"), status.optInt("status")));
    }

    @Test
    public void smsAndNotificationPermissionsAskedAtStart() throws Exception {
        MainActivity main = signedInDashboard();
        // The permissions asked by the first start; the list may hold more than these three.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.POST_NOTIFICATIONS)));
        settle(main);

        // Permissions already granted are not asked again.
        shadowOf((Application) TestSupport.context()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions));
        // Waits for the second dashboard's requests too, so none of them is still running when the
        // test ends.
        settle(again);
    }

    /** Signs in from the launcher and opens the dashboard once its first loads have answered. */
    static MainActivity signedInDashboard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY)).setup().get();
        settle(main);
        return main;
    }

    /** Runs the main looper until the dashboard's own Volley queue has no request left (answers chain further requests). */
    static void settle(MainActivity main) throws Exception {
        // Reflection reaches MainActivity's private queue field and Volley's mCurrentRequests set;
        // a rename of either breaks this helper.
        Field field = MainActivity.class.getDeclaredField("queue");
        field.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        // The same set object is watched for the whole wait, since the queue keeps it for its
        // lifetime.
        Set<?> inFlight = (Set<?>) current.get(field.get(main));
        TestSupport.waitFor(() -> {
            // Volley's threads add and remove requests under this set's lock, so the check takes
            // it too.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    private static void click(String text) {
        // The button must exist, otherwise the assert fails with its text as the message.
        Button button = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text, true);
        assertNotNull(text, button);
        button.performClick();
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a gesture and no redirect, so calls built with this helper differ
        // only in their URL.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
