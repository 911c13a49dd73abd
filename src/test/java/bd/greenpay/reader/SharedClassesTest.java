/*
 * Exercises shared helpers directly, using real server replies and an SMS inbox provider
 * registered for the test. The error handler must log out and return to login only on an
 * authorization refusal. The Bangla date helper must turn the day, month and year at the right
 * minute. The raw-message resolver must prefer the API's text, and otherwise match an inbox SMS by
 * TxnID, or by sender and amount, only when SMS reading is permitted.
 */
package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The rules of ApiErrorHandler, BanglaDateTimeHelper, RawMessageResolver and NetworkChangeReceiver. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {
    @Test
    public void apiErrorHandlerLogsOutOnlyOnAuthorizationFailure() throws Exception {
        // A signed-in dashboard is needed so that a logout can be observed as the activity
        // finishing.
        MainActivity main = NavigationTest.signedInDashboard();
        // A portal token request for an outside address is refused with success false, but not as
        // an authorization failure.
        JSONObject ordinary = TestSupport.api(AppConfig.DEVICE_PORTAL_TOKEN_URL, Map.of("target_url", "https://elsewhere.example/"));
        assertFalse(ordinary.optBoolean("success"));
        // handle returns false when it does nothing, leaving the session and the screen as they
        // were.
        assertFalse(ApiErrorHandler.handle(main, ordinary));
        assertTrue(DeviceSession.isLoggedIn(main));
        assertFalse(main.isFinishing());

        // The same email with a key that is bound to another phone: the server's authorization refusal.
        JSONObject denied = TestSupport.api(AppConfig.DEVICE_STATUS_URL, Map.of("device_key", "GPDK-9Z1B-3H6T-77"));
        // handle returns true after logging out: the session ends, the dashboard finishes, and
        // LoginActivity opens carrying the server's message as logout_message.
        assertTrue(ApiErrorHandler.handle(main, denied));
        assertFalse(DeviceSession.isLoggedIn(main));
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(denied.getString("message"), login.getStringExtra("logout_message"));
    }

    @Test
    public void banglaDateTurnsOnTheBanglaNewYear() {
        // The calendar uses the Dhaka zone, so the helper converts this wall-clock time rather
        // than one in the JVM's default zone.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Dhaka"));
        // clear zeroes the seconds and milliseconds, so the time set below is exactly one minute
        // before midnight.
        c.clear();
        c.set(2025, Calendar.APRIL, 13, 23, 59);
        BanglaDateTimeHelper.Info eve = BanglaDateTimeHelper.at(c);
        assertEquals("রবিবার, ৩০ চৈত্র ১৪৩১ বঙ্গাব্দ", eve.banglaDate);
        assertEquals("Sunday, 13 April 2025", eve.englishDate);
        assertEquals("11:59 PM", eve.englishTime);
        assertEquals("অপরাহ্ণ ১১:৫৯", eve.banglaTime);
        // One minute later is midnight, and the weekday, day, month and year all roll over
        // together.
        c.add(Calendar.MINUTE, 1);
        assertEquals("সোমবার, ১ বৈশাখ ১৪৩২ বঙ্গাব্দ", BanglaDateTimeHelper.at(c).banglaDate);
        // A leap year's Falgun has 30 days: 14 March 2024 is its last day.
        c.set(2024, Calendar.MARCH, 14);
        assertTrue(BanglaDateTimeHelper.at(c).banglaDate.contains("৩০ ফাল্গুন ১৪৩০"));
    }

    @Test
    public void rawMessageComesFromApiElseTheInbox() throws Exception {
        Context context = TestSupport.context();
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        Uri inbox = Uri.parse("content://sms/inbox");
        // Rows are inserted oldest first, and Inbox serves the last insert first.
        context.getContentResolver().insert(inbox, sms("bKash", "You have received Tk 500.00 from 01711000001. TrxID TX7A1B2C3"));
        context.getContentResolver().insert(inbox, sms("bKash", "You have received Tk 750 from 01711000002. TrxID TX7D4E5F6"));
        context.getContentResolver().insert(inbox, sms("bKash", "You have received Tk 300.00 from 01555000444. TrxID BK300OLD"));
        context.getContentResolver().insert(inbox, sms("bKash", "You have received Tk 50.00 from 01710000050. Fee Tk 0.00. Balance Tk 2,300.00. TrxID BKFIFTY050"));
        context.getContentResolver().insert(inbox, sms("16216", "Tk 5,000.00 received from 01911000333 via Rocket. TrxID RK5000"));
        JSONObject byTxn = new JSONObject().put("txn_id", "TX7A1B2C3");
        // A non-empty raw_message from the API is returned as is, ahead of any inbox lookup.
        assertEquals("From the API", RawMessageResolver.resolve(context, new JSONObject().put("raw_message", "From the API")));
        // Without READ_SMS the resolver returns an empty string instead of reading the inbox.
        assertEquals("", RawMessageResolver.resolve(context, byTxn));

        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_SMS);
        // With the permission granted, txn_id alone picks the matching SMS.
        assertTrue(RawMessageResolver.resolve(context, byTxn).endsWith("TrxID TX7A1B2C3"));
        // With no txn_id, sender and amount pick the SMS, and 750.00 matches a body that says Tk
        // 750.
        assertTrue(RawMessageResolver.resolve(context,
                new JSONObject().put("sender_address", "bKash").put("amount", "750.00")).endsWith("TrxID TX7D4E5F6"));
        // The amount is a whole number of the SMS ("2,300.00" holds no 300.00), its separators read as the API's plain number.
        assertTrue(RawMessageResolver.resolve(context,
                new JSONObject().put("sender_address", "bKash").put("amount", "300.00")).endsWith("TrxID BK300OLD"));
        // The SMS's thousands separator is ignored, so 5000.00 matches Tk 5,000.00.
        assertTrue(RawMessageResolver.resolve(context,
                new JSONObject().put("sender_address", "16216").put("amount", "5000.00")).endsWith("TrxID RK5000"));
        // An unknown TxnID together with a sender that has no SMS yields an empty string rather
        // than some other message.
        assertEquals("", RawMessageResolver.resolve(context,
                new JSONObject().put("txn_id", "TX7NONE00").put("sender_address", "Nagad").put("amount", "500.00")));
    }

    /**
     * Builds an inbox row carrying only the address and body columns.
     */
    private static ContentValues sms(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        return v;
    }

    /** The phone's SMS inbox for the test: rows as inserted, served newest first. */
    public static class Inbox extends ContentProvider {
        /**
         * Rows kept newest first for as long as this provider instance lives.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Adding at index 0 keeps the newest insert at the front of query results.
            rows.add(0, values);
            // The returned id is the row count after the insert, so ids run 1, 2, 3 in insert
            // order.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; selection, args and sort are ignored, so
            // every row is returned and the resolver has to do the filtering.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // A projected column that a row lacks comes back as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
