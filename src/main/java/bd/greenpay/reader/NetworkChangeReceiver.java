package bd.greenpay.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity for connectivity broadcasts. Each one passes the current online
 * state to the dashboard.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public NetworkChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNetworkStatus(MyBackgroundService.isOnline(context));
    }
}
