/*
 * Drives TransactionsActivity under Robolectric after signing in, and checks each visible result
 * against what the server returns for the same filters, fetched directly with a 500-row limit.
 * Rows are counted by the "TxnID: " text on each card, so each filter change is followed by a wait
 * that polls until the count settles. The steps depend on each other: the statement link expects
 * the status and brand filters left by the earlier steps, and the date step starts from the list
 * that "Filter মুছুন" clears.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.card;
import static bd.greenpay.reader.TestSupport.count;
import static bd.greenpay.reader.TestSupport.find;
import static bd.greenpay.reader.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The transactions screen's list, search, status, brand and date filters, details with copy, statement page. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    @Test
    public void searchFiltersDetailsAndStatement() throws Exception {
        TestSupport.signIn();
        TransactionsActivity screen = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.searchListContainer);
        Spinner status = screen.findViewById(R.id.filterSpinner);
        TestSupport.waitFor(() -> rows(list) > 0);
        assertEquals(server(null).length(), rows(list));

        // Search matches the TxnID locally: one row.
        EditText search = screen.findViewById(R.id.searchInput);
        search.setText("NG71KX02");
        // No wait comes between setText and this check, so the search must filter the rows already
        // shown at once rather than load new ones.
        assertEquals(1, rows(list));
        assertNotNull(find(list, "TxnID: NG71KX02"));
        // Empties the search so the status and brand counts below are not narrowed by the text.
        search.setText("");

        // "Completed" (position 3) is the server's status code 2; the brand filter asks the server again.
        status.setSelection(3);
        // The expected count comes from the unfiltered server list by status code, so only the
        // status filter is in play at this point.
        TestSupport.waitFor(() -> rows(list) == withStatus(server(null), 2));
        Spinner brand = brandSpinner(screen);
        // The brand spinner is filled later than the screen, so the test waits until it is visible
        // with three entries; position 2 is then expected to mean brand_id 2, as brand2 below
        // assumes.
        TestSupport.waitFor(() -> brand.getVisibility() == View.VISIBLE && brand.getCount() == 3);
        brand.setSelection(2);
        Map<String, String> brand2 = new HashMap<>();
        brand2.put("brand_id", "2");
        // Waiting also for "Rahman Traders" to vanish keeps an equal count from the earlier
        // status-only list from ending the wait early.
        TestSupport.waitFor(() -> rows(list) == withStatus(server(brand2), 2) && find(list, "Rahman Traders") == null);

        // Details of a row, then Copy TxnID.
        card(list, "TxnID: NG71KX02").performClick();
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // idle() lets the click's work finish before the clipboard is read.
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NG71KX02", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The statement carries the filters to the portal page.
        find(screen.getWindow().getDecorView(), "🖨 Statement").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebPortalActivity.class.getName(), page.getComponent().getClassName());
        // The whole URL is compared as a string, so brand_id must come before status in the query.
        assertEquals(AppConfig.MERCHANT_BASE_URL + "/user/transactions/statement?brand_id=2&status=2", page.getStringExtra("url"));

        // Clearing the filters, then a reversed date range (To before From) is swapped, not refused.
        find(screen.getWindow().getDecorView(), "Filter মুছুন").performClick();
        TestSupport.waitFor(() -> rows(list) == server(null).length());
        JSONArray all = server(null);
        // The first ten characters of created_at are the yyyy-MM-dd day; the first row is taken as
        // the newest and the second-last as an older day.
        String newest = all.getJSONObject(0).getString("created_at").substring(0, 10);
        String older = all.getJSONObject(all.length() - 2).getString("created_at").substring(0, 10);
        // To is given the older day and From the newer one, so the screen receives a reversed
        // range.
        pick(find(screen.getWindow().getDecorView(), "To: সব"), older);
        pick(find(screen.getWindow().getDecorView(), "From: সব"), newest);
        Map<String, String> range = new HashMap<>();
        range.put("date_from", older);
        range.put("date_to", newest);
        // The screen is expected to query with the pair swapped back: date_from is the older day
        // and date_to the newer one.
        TestSupport.waitFor(() -> rows(list) == server(range).length());
        assertTrue(rows(list) < all.length());
        assertNull(find(list, "RK0001112"));
    }

    /** Opens the date picker with the button and sets yyyy-MM-dd. */
    private static void pick(View button, String day) {
        button.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is lowered by one because DatePicker months count from zero; substring(8)
        // takes the day.
        dialog.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fetches the server's own answer for the filters; limit 500 is always sent and extra entries
     * are added on top, or override it.
     */
    private static JSONArray server(Map<String, String> extra) {
        Map<String, String> p = new HashMap<>();
        p.put("limit", "500");
        if (extra != null) p.putAll(extra);
        try {
            return TestSupport.api(AppConfig.DEVICE_TRANSACTIONS_URL, p).getJSONArray("transactions");
        } catch (Exception e) {
            // Wrapping in AssertionError lets the waitFor lambdas call this without handling a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static int withStatus(JSONArray rows, int status) {
        int n = 0;
        // optInt gives 0 for a missing status, so such a row counts toward status 0.
        for (int i = 0; i < rows.length(); i++) if (rows.optJSONObject(i).optInt("status") == status) n++;
        return n;
    }

    private static Spinner brandSpinner(TransactionsActivity screen) {
        // The brand spinner has no id of its own here; it is the Spinner in the search field's
        // parent that is not the status filter.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.searchInput).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof Spinner && v.getId() != R.id.filterSpinner) return (Spinner) v;
        }
        throw new AssertionError("no brand filter");
    }

    /** Rows shown: each card has one "TxnID: " line. */
    private static int rows(View list) {
        return count(list, "TxnID: ");
    }
}
