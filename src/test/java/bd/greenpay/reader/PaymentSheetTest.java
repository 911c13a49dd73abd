package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        TestSupport.waitFor(() -> find(inbox, "TxnID: " + txn, false) != null);
        View row = find(inbox, "TxnID: " + txn, false);
        while (row.getParent() != inbox) row = (View) row.getParent();
        row.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        assertNotNull(find(root, stored(txn).getString("message"), true));

        find(root, "Copy TxnID", true).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(txn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A refund without a reason is refused: the dialog stays and the item is unchanged on the server.
        find(root, "Mark refund", true).performClick();
        idle();
        AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reason.isShowing());
        assertEquals("Reason required", String.valueOf(edits(reason.getWindow().getDecorView()).get(0).getError()));
        assertEquals(0, stored(txn).getInt("status"));
        reason.dismiss();

        find(root, "Mark review", true).performClick();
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
        assertEquals("Sender address নির্বাচন করুন।", ShadowToast.getTextOfLatestToast());

        Spinner sender = spinner(box);
        for (int i = 0; i < sender.getCount(); i++) if ("bKash".equals(sender.getItemAtPosition(i))) sender.setSelection(i);
        EditText message = edits(box).get(1);
        add.performClick();
        assertEquals("Full transaction message required", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());

        String txn = "TB" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT);
        String sms = "You have received Tk 75.50 from 01712300999. Fee Tk 0.00. Balance Tk 975.50. TrxID " + txn;
        message.setText(sms);
        add.performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        JSONObject item = stored(txn);
        assertEquals(sms, item.getString("message"));
        assertEquals("bKash", item.getString("sender_address"));
        assertEquals("75.50", item.getString("amount"));
        assertEquals("android_manual", item.getString("source"));
        assertEquals("Ready For Verify", item.getString("status_label"));
    }

    /** Runs what the dialogs post on show (their button listeners are set then). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
            assertTrue(TestSupport.api(AppConfig.ADD_DATA_URL, sms).optBoolean("success"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.apiStatusText)).getText().toString().equals("● API Live"));
        return main;
    }

    /** The server's stored payment with this TxnID, as the inbox API lists it. */
    private static JSONObject stored(String txn) throws Exception {
        Map<String, String> search = new HashMap<>();
        search.put("search", txn);
        return TestSupport.api(AppConfig.DEVICE_STORED_DATA_URL, search).getJSONArray("stored_data").getJSONObject(0);
    }

    /** The first TextView under view whose text equals (or, when not exact, contains) text. */
    private static TextView find(View view, String text, boolean exact) {
        if (view instanceof TextView) {
            String own = ((TextView) view).getText().toString();
            if (exact ? own.equals(text) : own.contains(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<EditText> edits(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(edits(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static Spinner spinner(View view) {
        if (view instanceof Spinner) return (Spinner) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = spinner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
