/*
 * Robolectric tests for NotificationsActivity against server notifications 41, 42 and 44, covering
 * read state, filter chips, auto-clear days, opening a review and clearing with undo. open signs
 * in and waits until notification 41 is listed. After each UI step, note and unread ask the server
 * directly, so every assert compares the screen with what the server holds. Rows are found by body
 * text through card and their buttons by label.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.card;
import static bd.greenpay.reader.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;

/**
 * Notification 41 marked read with the unread count following; filter chips; auto-clear days;
 * notification 42 opens its review, is marked unread, swiped away with undo and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Body text that picks out the cards of notifications 41 and 42 in the list.
     */
    private static final String BODY_41 = "TxnID BKA1B2C3D4", BODY_42 = "paid after the rule window";

    @Test
    public void markReadUpdatesCountChipsAndAutoClear() throws Exception {
        NotificationsActivity screen = open();
        ViewGroup list = screen.findViewById(R.id.listContainer);
        TextView title = screen.findViewById(R.id.listTitle);
        // The title carries the server's unread count in parentheses.
        assertEquals("Notifications (" + unread() + ")", title.getText().toString());
        find(card(list, BODY_41), "Mark read").performClick();
        // Waits until the server has 41 as read and its card shows Mark unread.
        TestSupport.waitFor(() -> note("41").optBoolean("is_read") && find(card(list, BODY_41), "Mark unread") != null);
        int unread = unread();
        // A count of zero drops the parentheses from the title.
        assertEquals(unread > 0 ? "Notifications (" + unread + ")" : "Notifications", title.getText().toString());
        // The same count is cached in the preferences.
        assertEquals(unread, AppPreferences.cachedUnreadCount(screen));

        // The Package chip shows package notices alone; All brings the others back.
        find(list, "Package ").performClick();
        assertEquals("package", AppPreferences.notificationFilter(screen));
        assertNotNull(find(list, "Package renewed"));
        assertNull(find(list, BODY_41));
        find(list, "All ").performClick();
        assertNotNull(find(list, BODY_41));

        // Auto-clear days: the setting is stored and shown; read items newer than the cutoff stay on the server.
        find(list, "Auto-clear: 30").performClick();
        AlertDialog days = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the day choices is 7, as the stored setting shows.
        shadowOf(days).clickOnItem(1);
        assertEquals(7, AppPreferences.notificationAutoCleanDays(screen));
        assertNotNull(find(list, "Auto-clear: 7 দিনের পুরনো read"));
        // The changed setting starts a reload; asserting on the server before it ends would race
        // the clean-up.
        TestSupport.waitFor(() -> screen.findViewById(R.id.listLoader).getVisibility() == View.GONE);
        assertNotNull(note("44"));
    }

    @Test
    public void reviewNoticeOpensUnreadsAndClearsWithUndo() throws Exception {
        NotificationsActivity screen = open();
        ViewGroup list = screen.findViewById(R.id.listContainer);
        // Tapping the unread review notice marks it read, then opens its review.
        card(list, BODY_42).performClick();
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReviewListActivity.class.getName(), review.getComponent().getClassName());
        // The review intent carries the item id 302, not the notification id.
        assertEquals(302, review.getIntExtra(ReviewListActivity.EXTRA_OPEN_ID, 0));
        // Read is set on the server before the review opens, so no wait is needed here.
        assertTrue(note("42").optBoolean("is_read"));
        TestSupport.waitFor(() -> find(card(list, BODY_42), "Mark unread") != null);
        find(card(list, BODY_42), "Mark unread").performClick();
        TestSupport.waitFor(() -> !note("42").optBoolean("is_read") && find(card(list, BODY_42), "Mark read") != null);

        // A swipe hides the row at once; Undo brings it back and nothing reaches the server.
        View row = card(list, BODY_42);
        // A swipe of 60% of the row's width.
        swipe(row, row.getWidth() * 0.6f);
        // 500 ms lets the row's hide finish while the undo window is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(find(list, BODY_42));
        // Undo sits in the window's decor view, not in the list.
        find(screen.getWindow().getDecorView(), "Undo").performClick();
        assertNotNull(find(list, BODY_42));
        assertNotNull(note("42"));

        // Clear, then the undo window ends: the server drops it.
        find(card(list, BODY_42), "Clear").performClick();
        assertNull(find(list, BODY_42));
        // Five seconds passes the undo window, after which the delete goes to the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFor(() -> note("42") == null);
        assertNull(find(list, BODY_42));
    }

    private static NotificationsActivity open() {
        TestSupport.signIn();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        TestSupport.waitFor(() -> find(screen.findViewById(R.id.listContainer), BODY_41) != null);
        return screen;
    }

    private static void swipe(View v, float dx) {
        // Down, two moves and up over 60 ms; the move goes halfway first, and the y drift of 2 px
        // keeps the gesture horizontal.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx / 2, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10 + dx, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10 + dx, 12, 0));
    }

    private static int unread() throws Exception {
        // The server's unread_count, read fresh on each call.
        return TestSupport.api(AppConfig.DEVICE_NOTIFICATIONS_URL, new HashMap<>()).getInt("unread_count");
    }

    /** The server's notification with this id, or null once cleared. */
    private static JSONObject note(String id) {
        try {
            HashMap<String, String> p = new HashMap<>();
            // A limit of 500 so a notification past the default page is not taken as cleared.
            p.put("limit", "500");
            JSONArray all = TestSupport.api(AppConfig.DEVICE_NOTIFICATIONS_URL, p).getJSONArray("notifications");
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
            return null;
        } catch (Exception e) {
            // Wraps checked exceptions so note can be called inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }
}
