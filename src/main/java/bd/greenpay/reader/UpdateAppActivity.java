package bd.greenpay.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the installed version, asks the server for the latest one, and downloads the file the
 * reply names into the cache before handing it to the package installer.
 */
public class UpdateAppActivity extends AppCompatActivity {
    private RequestQueue queue;
    private TextView latest, notes, hash, status;
    private Button download;
    private ProgressBar loader;
    private String downloadUrl = "";
    private String latestCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);
        findViewById(R.id.updateBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.updateCurrent)).setText("Installed: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        latest = findViewById(R.id.updateLatest);
        notes = findViewById(R.id.updateNotes);
        hash = findViewById(R.id.updateHash);
        status = findViewById(R.id.updateStatus);
        loader = findViewById(R.id.updateLoader);
        download = findViewById(R.id.updateDownload);
        download.setEnabled(false);
        download.setOnClickListener(v -> download());
        findViewById(R.id.updateCheck).setOnClickListener(v -> check());
        queue = Volley.newRequestQueue(this);
        // Every caller opens this screen to see an update, so it checks at once.
        check();
    }

    private void check() {
        loader.setVisibility(View.VISIBLE);
        status.setText("Checking for update…");
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_APP_UPDATE_URL, response -> {
            loader.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                if (ApiErrorHandler.handle(this, json)) return;
                JSONObject info = json.optJSONObject("latest");
                if (info == null) info = new JSONObject();
                boolean available = json.optBoolean("update_available", false);
                latestCode = info.optString("version_code", "");
                latest.setText("Latest: " + info.optString("version_name", "-") + (latestCode.isEmpty() ? "" : " (" + latestCode + ")"));
                notes.setText(info.optString("notes", "").isEmpty() ? "No release notes." : info.optString("notes"));
                hash.setText("SHA-256: " + info.optString("sha256", "-"));
                downloadUrl = info.optString("file_url", "");
                download.setEnabled(!downloadUrl.isEmpty());
                status.setText(json.optString("message", available ? "Update available" : "You are using the latest version"));
            } catch (Exception e) {
                status.setText("Invalid response");
            }
        }, error -> {
            loader.setVisibility(View.GONE);
            status.setText("Update API not live");
        }) {
            // authParams carries the installed version_code, which the server compares.
            @Override protected Map<String, String> getParams() { return DeviceSession.authParams(UpdateAppActivity.this); }
        };
        queue.add(request);
    }

    /**
     * Fetches the file on a worker thread into cache/updates, which provider_paths shares, then
     * opens the installer on the main thread.
     */
    private void download() {
        String url = downloadUrl;
        File file = new File(new File(getCacheDir(), "updates"), "update-" + (latestCode.isEmpty() ? "latest" : latestCode) + ".apk");
        loader.setVisibility(View.VISIBLE);
        download.setEnabled(false);
        status.setText("Downloading…");
        new Thread(() -> {
            String error = null;
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = "Download failed";
            }
            String failure = error;
            runOnUiThread(() -> {
                loader.setVisibility(View.GONE);
                download.setEnabled(true);
                if (failure != null) { status.setText(failure); return; }
                status.setText("Downloaded — opening installer");
                install(file);
            });
        }, "update-download").start();
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "No installer found", Toast.LENGTH_LONG).show();
        }
    }
}
