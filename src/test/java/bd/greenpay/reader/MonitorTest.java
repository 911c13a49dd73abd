/*
 * Checks the payment monitor screen against the payment_monitor block of the dashboard reply and
 * against the local SMS queue. The single test queues one SMS, opens the screen before RECEIVE_SMS
 * is granted, and compares the summary and checkout rows with the server data. It then opens a
 * row's details, grants the permission and taps Retry. Retry is expected to start the reader
 * service and run a sync that empties the queue and stores the payment on the server; Refresh then
 * redraws the queue count.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.find;
import static bd.greenpay.reader.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The payment monitor's rows and summary from the server, the local queue and permissions, details, retry. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    @Test
    public void rowsQueueDetailsAndRetry() throws Exception {
        TestSupport.signIn();
        Application app = (Application) TestSupport.context();
        // nanoTime modulo one billion in base 36 gives at most six uppercase characters, a TxnID
        // suffix that differs from run to run.
        String txn = "TM" + Long.toString(System.nanoTime() % 1_000_000_000L, 36).toUpperCase();
        sqlite queue = new sqlite(app);
        queue.add("bKash", "You have received Tk 410.00 from 01712000410. TrxID " + txn, "2026-01-01 10:00:00");
        PaymentMonitorActivity screen = Robolectric.buildActivity(PaymentMonitorActivity.class).setup().get();
        // Expected text uses the queue's own count, so rows left by earlier tests are included.
        assertEquals("Offline queue: " + queue.count(), text(screen, R.id.monitorQueue));
        // RECEIVE_SMS has not been granted yet, so the screen reports it as required.
        assertEquals("SMS permission: Required", text(screen, R.id.monitorSmsPermission));
        TestSupport.waitFor(() -> text(screen, R.id.monitorHealthBadge).equals("Live"));

        JSONObject monitor = TestSupport.api(AppConfig.DEVICE_DASHBOARD_URL, new HashMap<>()).getJSONObject("payment_monitor");
        JSONObject s = monitor.getJSONObject("summary");
        // Summary line built from four counts joined by bullets, e.g. "12 checkout • 3 pending • 1
        // review • 0 blocked".
        assertEquals(s.getInt("total") + " checkout • " + s.getInt("pending") + " pending • " + s.getInt("review") + " review • "
                + s.getInt("blocked") + " blocked", text(screen, R.id.monitorSummary));
        LinearLayout checkouts = screen.findViewById(R.id.monitorCheckoutContainer);
        JSONArray rows = monitor.getJSONArray("latest_checkout_activity");
        // The screen shows at most ten checkout rows, in the server's order.
        assertEquals(Math.min(10, rows.length()), checkouts.getChildCount());
        for (int i = 0; i < checkouts.getChildCount(); i++)
            assertNotNull(find(checkouts.getChildAt(i), "Txn: " + rows.getJSONObject(i).getString("transaction_id")));
        assertNotNull(find(screen.findViewById(R.id.monitorAttemptContainer), "Too many wrong TxnID attempts"));

        // A row's details: Live Site opens the monitor page in the web portal.
        checkouts.getChildAt(0).performClick();
        // The latest dialog is the details dialog opened by the row click.
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        details.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idles the main looper so the button's posted work has started the portal before the
        // intent is read.
        TestSupport.idle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebPortalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.PAYMENT_MONITOR_URL, page.getStringExtra("url"));

        // Retry starts the reader and syncs: the queued SMS reaches the server and the queue empties.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        screen.findViewById(R.id.monitorRetry).performClick();
        // Retry starts the service at once; the sync result is waited for below.
        assertEquals(MyBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("SMS permission: Granted", text(screen, R.id.monitorSmsPermission));
        // The queue count and the sync toast are both needed; the toast alone could come before
        // the queue has emptied.
        TestSupport.waitFor(() -> queue.count() == 0 && ShadowToast.getTextOfLatestToast().startsWith("Sync complete"));
        // The server stored the amount parsed from the queued SMS text.
        assertEquals("410.00", TestSupport.stored(txn).getString("amount"));
        screen.findViewById(R.id.monitorRefresh).performClick();
        // Refresh reads the queue again and now finds it empty.
        assertEquals("Offline queue: 0", text(screen, R.id.monitorQueue));
    }
}
