package bd.greenpay.reader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Foreground payment reader: uploads each incoming SMS from an allowed, unblocked sender. A message
 * is queued in {@link sqlite} first and leaves the queue once the server has answered it (accepted
 * or refused), so an offline phone, a network error or an unreadable answer leaves it for the sync.
 */
public class MyBackgroundService extends Service {
    static final int SENT = 0, FAILED = 1, UNAUTHORIZED = 2;
    private static final int NOTIFICATION_ID = 3101;

    interface Result { void done(int state); }

    private RequestQueue queue;
    private sqlite db;
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) { read(intent); }
    };

    /** Starting a running service only repeats onStartCommand. */
    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, MyBackgroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MyBackgroundService.class));
    }

    @Override public void onCreate() {
        super.onCreate();
        queue = Volley.newRequestQueue(getApplicationContext());
        db = new sqlite(this);
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(smsReceiver, filter, RECEIVER_EXPORTED);
        else registerReceiver(smsReceiver, filter);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.createChannels(this);
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, NotificationHelper.RUNNING_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Payment Reader Running")
                .setContentText("Payment SMS are read and sent to the server")
                .setContentIntent(open)
                .setOngoing(true)
                .build());
        return START_STICKY;
    }

    @Override public void onDestroy() {
        unregisterReceiver(smsReceiver);
        queue.stop();
        db.close();
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    private void read(Intent intent) {
        // The parts of one long message arrive together; they are joined per sender.
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        Map<String, Long> times = new LinkedHashMap<>();
        for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (part == null) continue;
            String sender = part.getDisplayOriginatingAddress();
            if (!bodies.containsKey(sender)) {
                bodies.put(sender, new StringBuilder());
                times.put(sender, part.getTimestampMillis());
            }
            bodies.get(sender).append(part.getDisplayMessageBody());
        }
        for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
            String sender = entry.getKey();
            if (!SenderRuleStore.isAllowedSender(this, sender) || SenderRuleStore.isBlockedSender(this, sender)) continue;
            String message = entry.getValue().toString();
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(times.get(sender)));
            long id = db.add(sender, message, timestamp);
            if (isOnline(this)) upload(this, queue, sender, message, timestamp, state -> {
                if (state == SENT) db.delete(id);
            });
        }
    }

    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** API add-data with the fields ManualMessageDialog sends; source marks an SMS the reader took. */
    static void upload(Context context, RequestQueue queue, String address, String message, String timestamp, Result result) {
        queue.add(new StringRequest(Request.Method.POST, AppConfig.ADD_DATA_URL,
                response -> {
                    int state = FAILED;
                    try {
                        state = ApiErrorHandler.handle(context, new JSONObject(response)) ? UNAUTHORIZED : SENT;
                    } catch (Exception ignored) {}
                    result.done(state);
                },
                error -> result.done(FAILED)) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = DeviceSession.authParams(context);
                params.put("address", address);
                params.put("message", message);
                params.put("sms_timestamp", timestamp);
                params.put("source", "android_sms");
                return params;
            }
        });
    }
}
