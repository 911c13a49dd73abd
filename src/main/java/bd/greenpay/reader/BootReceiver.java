package bd.greenpay.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.os.UserManagerCompat;

/**
 * Auto-start after boot. Before the first unlock only device-protected storage can be read, so the
 * reader starts on the session marker alone; once unlocked (BOOT_COMPLETED) the auto-start switch
 * and the session decide, and a reader and sync started before unlock are stopped when auto-start is off.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action) && !Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) return;
        boolean start;
        if (UserManagerCompat.isUserUnlocked(context)) {
            start = AppPreferences.autoStartEnabled(context) && DeviceSession.isLoggedIn(context);
        } else {
            try {
                start = DeviceSession.hasPersistedSessionMarker(context);
            } catch (IllegalStateException locked) {
                // No marker, and its fallback reads credential storage, which is still locked.
                start = false;
            }
        }
        if (start) {
            MyBackgroundService.start(context);
            BackgroundSyncScheduler.schedule(context);
        } else {
            MyBackgroundService.stop(context);
            BackgroundSyncScheduler.cancel(context);
        }
    }
}
