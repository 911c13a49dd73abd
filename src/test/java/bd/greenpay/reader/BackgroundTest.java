package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.UserManager;
import android.provider.Telephony;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;


/** The payment reader, its offline queue and the sync, auto-start after boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final String run = Long.toString(System.nanoTime() % 1_000_000_000L, 36).toUpperCase();

    /** An SMS from an allowed sender, received by the running reader, is stored on the server. */
    @Test
    public void readerUploadsAllowedSms() throws Exception {
        TestSupport.signIn();
        Robolectric.buildService(MyBackgroundService.class).create().startCommand(0, 1);
        String txn = "TE" + run + "A";
        receive("bKash", "You have received Tk 640.00 from 01712000640. TrxID " + txn);
        sqlite db = new sqlite(TestSupport.context());
        TestSupport.waitFor(() -> db.count() == 0 && storedCount(txn) == 1);
        db.close();
    }

    /**
     * Offline, an allowed SMS waits in the queue while a blocked and an unknown sender are
     * never taken; the next scheduled sync run uploads the queue and its notification poll posts the
     * server's unread notification for that payment.
     */
    @Test
    public void offlineSmsWaitsAndSyncUploadsAndNotifies() throws Exception {
        TestSupport.signIn();
        Application app = (Application) TestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildService(MyBackgroundService.class).create().startCommand(0, 1);
        String txn = "TE" + run + "B", blocked = "TE" + run + "C", unknown = "TE" + run + "D";
        receive("16216", "Tk 310.00 received from 01911000310. TxnID " + txn);
        receive("bKash-GP", "Tk 20.00 bonus credited. TrxID " + blocked);
        receive("ShopInfo", "Order paid Tk 99.00 by 01555000099. TxnID " + unknown);
        sqlite db = new sqlite(app);
        assertEquals(1, db.count());
        assertTrue(db.list().get(0)[2].endsWith(txn));

        shadowOf(cm).setActiveNetworkInfo(online);
        BackgroundSyncScheduler.Job job = Robolectric.buildService(BackgroundSyncScheduler.Job.class).create().get();
        assertTrue(job.onStartJob(null));
        ShadowJobService shadowJob = shadowOf(job);
        TestSupport.waitFor(shadowJob::getIsJobFinished);
        assertEquals(0, db.count());
        db.close();
        assertEquals(1, storedCount(txn));
        assertEquals(0, storedCount(blocked));
        assertEquals(0, storedCount(unknown));
        boolean posted = false;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            posted |= text != null && text.toString().contains(txn);
        }
        assertTrue("payment notification posted", posted);
    }

    /** After boot the reader starts (and the sync is scheduled) only with auto-start on and a session. */
    @Test
    public void bootStartsReaderOnlyWithAutoStart() {
        TestSupport.signIn();
        Application app = (Application) TestSupport.context();
        BackgroundSyncScheduler.cancel(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        shadowOf(app).clearStartedServices();

        AppPreferences.setAutoStartEnabled(app, false);
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        AppPreferences.setAutoStartEnabled(app, true);
        boot(Intent.ACTION_BOOT_COMPLETED);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MyBackgroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, jobs.getAllPendingJobs().size());

        // Before the first unlock only the device-protected session marker can be read; once
        // unlocked, auto-start off stops the reader and the sync that the locked boot started.
        AppPreferences.setAutoStartEnabled(app, false);
        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
        shadowOf(users).setUserUnlocked(false);
        boot(Intent.ACTION_LOCKED_BOOT_COMPLETED);
        assertNotNull(shadowOf(app).getNextStartedService());
        shadowOf(users).setUserUnlocked(true);
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        shadowOf(users).setUserUnlocked(false);
        DeviceSession.clear(app);
        boot(Intent.ACTION_LOCKED_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void boot(String action) {
        TestSupport.context().sendBroadcast(new Intent(action));
        TestSupport.idle();
    }

    /** The system's SMS_RECEIVED broadcast carrying one GSM SMS-DELIVER PDU. */
    private static void receive(String sender, String text) {
        TestSupport.context().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(sender, text)}).putExtra("format", "3gpp"));
        TestSupport.idle();
    }

    /** No SMSC, SMS-DELIVER, alphanumeric sender, GSM 7-bit text, time stamp 2026-12-16 12:00:00 UTC. */
    private static byte[] deliverPdu(String sender, String text) {
        byte[] address = pack(sender), body = pack(text);
        byte[] head = {0x00, 0x04, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0};
        byte[] tail = {0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        byte[] pdu = new byte[head.length + address.length + tail.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(address, 0, pdu, head.length, address.length);
        System.arraycopy(tail, 0, pdu, head.length + address.length, tail.length);
        System.arraycopy(body, 0, pdu, pdu.length - body.length, body.length);
        return pdu;
    }

    /** GSM 7-bit packing; the texts here use only characters whose GSM code equals ASCII. */
    private static byte[] pack(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i) & 0x7F, bit = i * 7 % 8, at = i * 7 / 8;
            out[at] |= (byte) (c << bit);
            if (bit > 1) out[at + 1] |= (byte) (c >> (8 - bit));
        }
        return out;
    }

    /** How many stored payments the server holds with this TxnID. */
    private static int storedCount(String txn) {
        JSONArray rows = TestSupport.search(txn);
        int n = 0;
        for (int i = 0; i < rows.length(); i++) if (txn.equals(rows.optJSONObject(i).optString("txn_id"))) n++;
        return n;
    }
}
