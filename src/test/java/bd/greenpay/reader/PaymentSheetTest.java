/*
 * Robolectric tests for the dashboard's payment sheet and its manual message dialog, checked
 * against the server. open signs in and, when given a TxnID, first posts an SMS of that id so it
 * appears in the recent payments. It then builds MainActivity and waits for the API status to read
 * live. Each TxnID is made from the current time, so repeated runs against the same server do not
 * collide. stored reads the server's copy of a payment, and volleyThreads counts Volley network
 * threads to tell when the manual send's own queue has stopped.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.text;
import static bd.greenpay.reader.TestSupport.all;
import static bd.greenpay.reader.TestSupport.card;
import static bd.greenpay.reader.TestSupport.find;
import static bd.greenpay.reader.TestSupport.idle;
import static bd.greenpay.reader.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Jobs 6 to 8 from the dashboard: the payment sheet of a stored payment, its actions, and the manual message. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSheetTest {
    @Test
    public void paymentSheetShowsRawSmsCopiesTxnIdAndMarksReview() throws Exception {
        String txn = "TS" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT);
        MainActivity main = open(txn);
        ViewGroup inbox = main.findViewById(R.id.recentPaymentsContainer);
        // The posted payment appears in the recent payments once the dashboard's load answers.
        TestSupport.waitFor(() -> find(inbox, "TxnID: " + txn) != null);
        card(inbox, "TxnID: " + txn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        // The sheet shows the raw SMS text exactly as the server stored it.
        assertNotNull(find(root, TextView.class, stored(txn).getString("message"), true));

        find(root, TextView.class, "Copy TxnID", true).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the TxnID is copied, not the whole message.
        assertEquals(txn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A refund without a reason is refused: the dialog stays and the item is unchanged on the server.
        find(root, TextView.class, "Mark refund", true).performClick();
        // Lets the reason dialog show so its Submit check is attached.
        idle();
        AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reason.isShowing());
        assertEquals("Reason required", String.valueOf(all(reason.getWindow().getDecorView(), EditText.class).get(0).getError()));
        // Status 0 on the server proves the refused refund sent nothing.
        assertEquals(0, stored(txn).getInt("status"));
        // Dismissed so the payment sheet is the dialog in front again.
        reason.dismiss();

        find(root, TextView.class, "Mark review", true).performClick();
        // The sheet closes once the server accepts the review mark.
        TestSupport.waitFor(() -> !sheet.isShowing());
        assertEquals("Review", stored(txn).getString("status_label"));
        assertEquals("Payment marked Review", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualMessageRefusesEmptyAndSendsPastedSms() throws Exception {
        MainActivity main = open(null);
        main.findViewById(R.id.quickManualMessage).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View box = dialog.getWindow().getDecorView();
        View add = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        add.performClick();
        // With no sender chosen, the refusal is a toast, before the message is checked.
        assertEquals("Sender address নির্বাচন করুন।", ShadowToast.getTextOfLatestToast());

        Spinner sender = all(box, Spinner.class).get(0);
        // The sender is chosen by its label, so the spinner's order does not matter.
        for (int i = 0; i < sender.getCount(); i++) if ("bKash".equals(sender.getItemAtPosition(i))) sender.setSelection(i);
        EditText message = all(box, EditText.class).get(1);
        add.performClick();
        // An empty message is refused with an error on the field, and the dialog stays open.
        assertEquals("Full transaction message required", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());

        String txn = "TB" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT);
        String sms = "You have received Tk 75.50 from 01712300999. Fee Tk 0.00. Balance Tk 975.50. TrxID " + txn;
        message.setText(sms);
        // The thread count before the send; the send adds a queue of its own.
        long threads = volleyThreads();
        add.performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        TestSupport.waitFor(() -> volleyThreads() <= threads); // the send's own queue stops when it is answered
        JSONObject item = stored(txn);
        assertEquals(sms, item.getString("message"));
        assertEquals("bKash", item.getString("sender_address"));
        // The amount is taken from the SMS text, "Tk 75.50" giving "75.50".
        assertEquals("75.50", item.getString("amount"));
        // A pasted message is stored with source android_manual, apart from received SMS.
        assertEquals("android_manual", item.getString("source"));
        assertEquals("Ready For Verify", item.getString("status_label"));
    }

    /** Volley's live network threads: each request queue runs four until it is stopped. */
    private static long volleyThreads() {
        // Counts only threads that are Volley NetworkDispatcher instances, across the whole
        // process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Signs in and opens the dashboard; with a TxnID, a new payment SMS of that id is on the server first (the newest in the inbox). */
    private static MainActivity open(String txn) throws Exception {
        android.content.Intent home = TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY);
        if (txn != null) {
            Map<String, String> sms = new HashMap<>();
            sms.put("address", "bKash");
            sms.put("message", "You have received Tk 410.00 from 01812300410. Fee Tk 0.00. TrxID " + txn);
            sms.put("sms_timestamp", "2026-01-01 10:00:00");
            sms.put("source", "android_sms");
            // The test stops here if the server refuses the SMS, rather than waiting later for a
            // card that never comes.
            assertTrue(TestSupport.api(AppConfig.ADD_DATA_URL, sms).optBoolean("success"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // "● API Live" marks that the dashboard's server check has answered.
        TestSupport.waitFor(() -> text(main, R.id.apiStatusText).equals("● API Live"));
        return main;
    }
}
