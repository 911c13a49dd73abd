package bd.greenpay.reader;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Periodic and immediate sync runs through the platform job scheduler. A run uploads the local
 * queue (a row leaves it once the server has answered it) and then polls the device notifications into
 * NotificationProcessor.
 */
public final class BackgroundSyncScheduler {
    private static final int PERIODIC_JOB = 7101, SOON_JOB = 7102;

    /** uploaded: rows the server answered this run; waiting: rows left in the queue; ok: nothing failed. */
    public interface Done { void finished(int uploaded, int waiting, boolean ok); }

    private BackgroundSyncScheduler() {}

    public static void schedule(Context context) {
        jobs(context).schedule(new JobInfo.Builder(PERIODIC_JOB, new ComponentName(context, Job.class))
                .setPeriodic(15 * 60 * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static void runSoon(Context context) {
        jobs(context).schedule(new JobInfo.Builder(SOON_JOB, new ComponentName(context, Job.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static void cancel(Context context) {
        jobs(context).cancel(PERIODIC_JOB);
        jobs(context).cancel(SOON_JOB);
    }

    private static JobScheduler jobs(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** One sync run; done is called once on the main thread. */
    public static void run(Context context, Done done) {
        sqlite db = new sqlite(context.getApplicationContext());
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        next(context, queue, db, db.list(), 0, 0, (uploaded, waiting, ok) -> {
            queue.stop();
            db.close();
            done.finished(uploaded, waiting, ok);
        });
    }

    private static void next(Context context, RequestQueue queue, sqlite db, List<String[]> rows, int index, int uploaded, Done done) {
        if (index < rows.size()) {
            String[] row = rows.get(index);
            MyBackgroundService.upload(context, queue, row[1], row[2], row[3], state -> {
                if (state == MyBackgroundService.UNAUTHORIZED) {
                    done.finished(uploaded, db.count(), false);
                    return;
                }
                if (state == MyBackgroundService.SENT) db.delete(Long.parseLong(row[0]));
                next(context, queue, db, rows, index + 1, uploaded + (state == MyBackgroundService.SENT ? 1 : 0), done);
            });
            return;
        }
        boolean sentAll = uploaded == rows.size();
        queue.add(new StringRequest(Request.Method.POST, AppConfig.DEVICE_NOTIFICATIONS_URL,
                response -> {
                    boolean ok = false;
                    try {
                        JSONObject json = new JSONObject(response);
                        if (!ApiErrorHandler.handle(context, json)) {
                            NotificationProcessor.process(context.getApplicationContext(), json);
                            ok = sentAll;
                        }
                    } catch (Exception ignored) {}
                    done.finished(uploaded, db.count(), ok);
                },
                error -> done.finished(uploaded, db.count(), false)) {
            @Override protected Map<String, String> getParams() {
                return DeviceSession.authParams(context);
            }
        });
    }

    /** The scheduled runs. */
    public static class Job extends JobService {
        @Override public boolean onStartJob(JobParameters params) {
            run(this, (uploaded, waiting, ok) -> jobFinished(params, false));
            return true;
        }

        @Override public boolean onStopJob(JobParameters params) { return true; }
    }
}
