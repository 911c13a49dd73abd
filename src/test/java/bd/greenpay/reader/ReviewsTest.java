/*
 * Drives the review list screen through Robolectric and checks what it shows against the server's
 * own records, read back with TestSupport.api. The first test counts the pending list, narrows it
 * by search text, approves one review through a confirm dialog, and rejects another only after a
 * reason is typed. The second opens the screen with a requested review id and expects its dialog
 * only after the filter loads the status that holds it. Each UI step is followed by waitFor,
 * because server replies arrive on the main looper and must be pumped before any check.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.all;
import static bd.greenpay.reader.TestSupport.card;
import static bd.greenpay.reader.TestSupport.count;
import static bd.greenpay.reader.TestSupport.find;
import static bd.greenpay.reader.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Payment reviews listed by status and searched; approve (301); reject needs a reason (302); open by id. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    @Test
    public void approveAndRejectWithReason() throws Exception {
        TestSupport.signIn();
        // setup() takes the activity to resumed, but the list fills only later, once waitFor pumps
        // the server reply onto the main looper.
        ReviewListActivity screen = Robolectric.buildActivity(ReviewListActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.searchListContainer);
        TestSupport.waitFor(() -> find(list, "TxnID: BK9Z8Y7X6W") != null);
        // The expected count comes from the server's pending list, so the test follows whatever
        // the server holds; count tallies TextViews containing "TxnID: ", so this holds only while
        // each card has one such text.
        assertEquals(reviews("pending").length(), count(list, "TxnID: "));

        EditText search = screen.findViewById(R.id.searchInput);
        // The assert follows with no waitFor, so the filter must apply at once to the loaded cards
        // rather than wait on a server round trip.
        search.setText("after rule window");
        assertEquals(1, count(list, "TxnID: "));
        assertNotNull(find(list, "TxnID: NG0099XY"));
        // Clearing the search brings back the full list, which the next step needs in order to
        // reach the BK9Z8Y7X6W card.
        search.setText("");

        button(list, "BK9Z8Y7X6W", "Approve").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm dialog's positive button is clicked, this waits until the server shows
        // review 301 as approved and its card has left the list; optString yields an empty string
        // while no status is present, so polling simply continues.
        TestSupport.waitFor(() -> "approved".equals(review(301).optString("status")) && find(list, "BK9Z8Y7X6W") == null);
        assertEquals("Payment review approved.", ShadowToast.getTextOfLatestToast());

        // Reject without a reason stays open with the field error; nothing reaches the server.
        button(list, "NG0099XY", "Reject").performClick();
        AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // idle runs the queued show message, so the dialog's buttons and its text field exist
        // before they are touched.
        idle();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reason field is taken as the first EditText anywhere in the dialog's view tree.
        EditText note = all(reason.getWindow().getDecorView(), EditText.class).get(0);
        // The dialog is still showing after the positive click, so the screen must keep it open
        // itself when the reason is empty.
        assertTrue(reason.isShowing());
        assertEquals("Reason required", String.valueOf(note.getError()));
        // Review 302 still reading pending on the server shows that no reject request went out.
        assertEquals("pending", review(302).getString("status"));
        note.setText("Customer asked to cancel");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "rejected".equals(review(302).optString("status")));
        assertEquals("Customer asked to cancel", review(302).getString("merchant_note"));
    }

    /** An id not in the first (pending) list opens once the status that holds it is loaded. */
    @Test
    public void opensRequestedReviewWhenItsStatusLoads() throws Exception {
        TestSupport.signIn();
        // Review 303 is requested, and it is not among the pending reviews that load first.
        Intent open = new Intent(TestSupport.context(), ReviewListActivity.class).putExtra(ReviewListActivity.EXTRA_OPEN_ID, 303);
        ReviewListActivity screen = Robolectric.buildActivity(ReviewListActivity.class, open).setup().get();
        ViewGroup list = screen.findViewById(R.id.searchListContainer);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // No dialog has appeared yet, because the requested id is absent from the first list;
        // filter position 1 is then chosen, and the count below confirms it is the approved list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((Spinner) screen.findViewById(R.id.filterSpinner)).setSelection(1);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(reviews("approved").length(), count(list, "TxnID: "));
        // The dialog body shows the TxnID that belongs to review 303, which ties the opened id to
        // its transaction.
        assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "TxnID: RK5550001"));
    }

    /**
     * Returns the server's reviews for one status, sent with the session's auth fields through
     * TestSupport.api.
     */
    private static JSONArray reviews(String status) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("status", status);
        return TestSupport.api(AppConfig.DEVICE_REVIEWS_URL, p).getJSONArray("reviews");
    }

    /**
     * Reads the whole "all" list again on every call, so each waitFor poll sees fresh server
     * state; a missing id or a failed request fails the test with AssertionError instead of
     * returning null.
     */
    private static JSONObject review(int id) {
        try {
            JSONArray all = reviews("all");
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no review " + id);
    }

    /** The button with this label on the card that shows the TxnID. */
    private static View button(ViewGroup list, String txn, String label) {
        // card climbs from the TxnID text up to the list's direct child, and find then returns the
        // first TextView under that child containing the label; a Button qualifies because it
        // extends TextView.
        return find(card(list, "TxnID: " + txn), label);
    }
}
