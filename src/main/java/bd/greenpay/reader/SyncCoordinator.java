package bd.greenpay.reader;

import android.app.Activity;
import android.widget.Toast;

/**
 * Runs one sync at once (bottom bar Sync, monitor Retry) and tells the user how it went.
 */
public final class SyncCoordinator {
    private SyncCoordinator() {}

    public static void sync(Activity activity) {
        BackgroundSyncScheduler.run(activity, (uploaded, waiting, ok) -> Toast.makeText(activity,
                !ok ? "Sync failed: " + uploaded + " uploaded, " + waiting + " waiting"
                        : uploaded > 0 ? "Sync complete: " + uploaded + " uploaded" : "Sync complete: queue empty",
                Toast.LENGTH_LONG).show());
    }
}
