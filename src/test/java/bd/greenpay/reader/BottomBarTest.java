/*
 * Tests the navigation bar that signed-in screens add to their window's decor view, where it is
 * found by a view tag. Each test builds a profile screen with Robolectric and taps bar items by
 * content description through tap. It then checks either the intent recorded as the next started
 * activity or the text of the latest toast. The sync test needs the server reached through
 * TestSupport and the local queue database, which the sync is expected to empty.
 */
package bd.greenpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bottom bar of a signed-in screen opens Home, Pay Link, Review and Inbox, and runs Sync. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    /**
     * Tag that the bar view carries; tap and the signed-out check look it up on the decor view,
     * and a screen without the bar yields null there.
     */
    private static final String BAR = "greenpay_persistent_navigation";

    @Test
    public void barOpensItsScreens() {
        // Only the server wait runs here, because the first screen is checked while no session
        // exists yet.
        TestSupport.awaitServer();
        Activity signedOut = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertNull("no bar without a session", signedOut.getWindow().getDecorView().findViewWithTag(BAR));
        TestSupport.signIn();
        Activity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        Intent home = tap(p, "Home");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tested as a bit mask, so Home must carry FLAG_ACTIVITY_CLEAR_TOP while any other flags
        // may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Intent link = tap(p, "Pay Link");
        assertEquals(WebPortalActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(AppConfig.PAYMENT_LINK_URL, link.getStringExtra("url"));
        assertEquals(ReviewListActivity.class.getName(), tap(p, "Review").getComponent().getClassName());
        Intent inbox = tap(p, "Inbox");
        assertEquals(StoredDataActivity.class.getName(), inbox.getComponent().getClassName());

        // Built from the very intent the bar produced, so the inbox is the current screen and its
        // own Inbox item has nothing new to open.
        Activity stored = Robolectric.buildActivity(StoredDataActivity.class, inbox).setup().get();
        // tap returns null here because the click recorded no started activity.
        assertNull("Inbox on the inbox opens nothing", tap(stored, "Inbox"));
    }

    @Test
    public void syncUploadsTheQueueAndReportsWhatWaits() {
        TestSupport.signIn();
        Activity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        tap(p, "Sync");
        // With nothing queued, the sync must still finish and report an empty queue.
        TestSupport.waitFor(() -> "Sync complete: queue empty".equals(ShadowToast.getTextOfLatestToast()));

        sqlite queue = new sqlite(TestSupport.context());
        // The queued text holds no payment; it must still count as uploaded, because any answer
        // from the server removes it from the queue.
        queue.add("bKash", "Your bKash PIN will expire soon.", "2026-01-01 10:00:00");
        tap(p, "Sync");
        TestSupport.waitFor(() -> "Sync complete: 1 uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a message the server has answered, even with a refusal, leaves the queue", 0, queue.count());
    }

    /** Taps the bar item with this label; returns the screen it started, if any. */
    private static Intent tap(Activity a, String label) {
        // tap expects the bar to exist; on a signed-out screen this lookup is null.
        ViewGroup bar = a.getWindow().getDecorView().findViewWithTag(BAR);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            // Every item whose description matches the label is clicked, not only the first.
            if (label.contentEquals(item.getContentDescription())) item.performClick();
        }
        // The shadow hands out each started intent once, so this returns the one this tap caused,
        // or null for items such as Sync that start nothing.
        return shadowOf(a).getNextStartedActivity();
    }
}
