/*
 * Shows the merchant website in a WebView. Pages on the site's host or its subdomains stay in the
 * app, while other links and downloads go to an external app. onCreate sets up the WebView,
 * JavaScript dialogs, file chooser and print hook, then calls loadWithPortalToken. For a logged-in
 * device opening a /user page, that method first trades the device session for a one-time login
 * URL over Volley. After each site page loads, window.print is replaced so it calls PrintBridge,
 * which prints on the UI thread. onDestroy settles any pending file request, stops the queue and
 * destroys the WebView.
 */
package bd.greenpay.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class WebPortalActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    /**
     * Host of the configured base URL, computed once. The link filter and the print hook accept it
     * exactly or as a dot-suffix, so a subdomain matches but a host merely ending in the same
     * letters does not.
     */
    private static final String SITE_HOST = Uri.parse(AppConfig.MERCHANT_BASE_URL).getHost();

    private WebView web;
    private RequestQueue queue;
    /**
     * The WebView's pending file-chooser callback. Each callback is answered once, with a result
     * or null, and then cleared so that no second answer follows.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Page to show. It falls back to the merchant base URL when the intent carries none, and it is
     * reused by the browser button and every load fallback.
     */
    private String targetUrl;

    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity starts. parseResult turns a cancelled pick into null.
     */
    private final ActivityResultLauncher<Intent> filePicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (fileCallback == null) return;
                fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                        result.getResultCode(), result.getData()));
                fileCallback = null;
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_portal);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        targetUrl = getIntent().getStringExtra(EXTRA_URL);
        if (targetUrl == null || targetUrl.isEmpty()) targetUrl = AppConfig.MERCHANT_BASE_URL;
        ((TextView) findViewById(R.id.portalTitle)).setText(title == null ? "Harbor Live Site" : title);
        findViewById(R.id.portalBack).setOnClickListener(v -> finish());
        // Opens the original target in an outside app, not whatever page the WebView currently
        // shows.
        findViewById(R.id.portalOpenBrowser).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))));
        findViewById(R.id.portalRefresh).setOnClickListener(v -> web.reload());

        web = findViewById(R.id.portalWeb);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAllowContentAccess(false);
        // First-party cookies are accepted, so a session set by the one-time login URL carries
        // over to later pages; third-party cookies are refused.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, false);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri target = request.getUrl();
                // Portal pages stay in the WebView; everything else goes to an external app
                if (target != null && target.getHost() != null
                        && (target.getHost().equals(SITE_HOST) || target.getHost().endsWith("." + SITE_HOST))) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                // A null target or a URL no app can handle throws here and becomes a toast; true
                // keeps the WebView from loading it either way.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    Toast.makeText(WebPortalActivity.this, "এই link খোলার app পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loader is hidden both here and at 90% progress, whichever happens first.
                findViewById(R.id.portalLoader).setVisibility(View.GONE);
                Uri current = Uri.parse(url);
                // The override is injected only on site hosts and again after every load, because
                // each navigation starts a fresh window object.
                if (current.getHost() != null
                        && (current.getHost().equals(SITE_HOST) || current.getHost().endsWith("." + SITE_HOST))) {
                    // Route window.print() to the native print bridge
                    view.evaluateJavascript(
                            "window.print=function(){if(window.GreenPayPrint){GreenPayPrint.print(document.title||'Harbor Statement');}};",
                            null);
                }
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int progress) {
                if (progress >= 90) findViewById(R.id.portalLoader).setVisibility(View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // A chooser still open from an earlier request is answered with null first, so
                // only one callback is ever pending.
                if (fileCallback != null) fileCallback.onReceiveValue(null);
                fileCallback = callback;
                try {
                    Intent intent = params.createIntent();
                    if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    filePicker.launch(Intent.createChooser(intent, "ফাইল নির্বাচন করুন"));
                    return true;
                } catch (Exception e) {
                    // On failure the callback is dropped and false is returned, which tells the
                    // WebView no chooser was shown.
                    fileCallback = null;
                    Toast.makeText(WebPortalActivity.this, "File picker খোলা যায়নি", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            @Override public boolean onJsAlert(WebView v, String u, String m, JsResult r) {
                // The page's script waits until r is answered. While finishing no dialog can be
                // shown, so the result is cancelled at once.
                if (isFinishing()) { r.cancel(); return true; }
                // OK confirms, and back or an outside tap cancels.
                new AlertDialog.Builder(WebPortalActivity.this).setMessage(m)
                        .setPositiveButton("OK", (d, w) -> r.confirm())
                        .setOnCancelListener(d -> r.cancel()).show();
                return true;
            }
            @Override public boolean onJsConfirm(WebView v, String u, String m, JsResult r) {
                if (isFinishing()) { r.cancel(); return true; }
                new AlertDialog.Builder(WebPortalActivity.this).setMessage(m)
                        .setPositiveButton("OK", (d, w) -> r.confirm())
                        .setNegativeButton("Cancel", (d, w) -> r.cancel())
                        .setOnCancelListener(d -> r.cancel()).show();
                return true;
            }
            @Override public boolean onJsPrompt(WebView v, String u, String m, String def, JsPromptResult r) {
                if (isFinishing()) { r.cancel(); return true; }
                // The field is pre-filled with the page's default text, or left empty when there
                // is none; OK returns the edited text.
                EditText input = new EditText(WebPortalActivity.this);
                input.setText(def == null ? "" : def);
                new AlertDialog.Builder(WebPortalActivity.this).setMessage(m).setView(input)
                        .setPositiveButton("OK", (d, w) -> r.confirm(input.getText().toString()))
                        .setNegativeButton("Cancel", (d, w) -> r.cancel())
                        .setOnCancelListener(d -> r.cancel()).show();
                return true;
            }
        });
        // The name must match the object the injected window.print script calls.
        web.addJavascriptInterface(new PrintBridge(), "GreenPayPrint");
        // Downloads are handed to another app by URL. Nothing is saved in the app. When no app
        // can open the URL, a toast is shown as for links.
        web.setDownloadListener((url, userAgent, contentDisposition, mimeType, size) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(this, "এই link খোলার app পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
            }
        });
        queue = Volley.newRequestQueue(this);
        loadWithPortalToken();
        // Back walks the WebView history first and closes the screen only when there is none.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                if (web.canGoBack()) web.goBack();
                else finish();
            }
        });
    }

    /**
     * Prints the current WebView content as landscape A4 under the trimmed page title, using the
     * fallback job name when the title is blank. A missing print service returns silently, and any
     * other failure shows a toast.
     */
    private void printPage(String title) {
        try {
            PrintManager manager = (PrintManager) getSystemService(PRINT_SERVICE);
            if (manager == null || web == null) return;
            String jobName = title == null || title.trim().isEmpty() ? "Harbor Statement" : title.trim();
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape())
                    .build();
            manager.print(jobName, web.createPrintDocumentAdapter(jobName), attributes);
        } catch (Exception e) {
            Toast.makeText(this, "Print চালু করা যায়নি", Toast.LENGTH_SHORT).show();
        }
    }

    private class PrintBridge {
        @JavascriptInterface
        public void print(String title) {
            // Interface methods are called on a WebView background thread, so printing is posted
            // to the UI thread, where the WebView may be used.
            runOnUiThread(() -> printPage(title));
        }
    }

    /**
     * True only for URLs that start with the base URL and whose path is exactly /user or lies
     * below it, such as /user/orders. A path like /users does not match, and neither does anything
     * outside the base URL.
     */
    private static boolean needsPortalLogin(String target) {
        if (target == null || !target.startsWith(AppConfig.MERCHANT_BASE_URL)) return false;
        String path = Uri.parse(target).getPath();
        return path != null && (path.equals("/user") || path.startsWith("/user/"));
    }

    @Override
    protected void onDestroy() {
        // An open chooser is answered with null so the page is not left waiting on a callback that
        // can no longer fire.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        // Pending requests are cancelled, so no late reply reaches the destroyed WebView, and the
        // queue's threads end.
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        if (web != null) web.destroy();
        super.onDestroy();
    }

    /**
     * Shows the loader, then loads targetUrl directly unless the device is logged in and the page
     * needs a portal login. In that case it POSTs the session parameters and loads the returned
     * login_url. A network error, an unparsable body, a rejection or an empty login_url all fall
     * back to the plain target, and only a rejection shows a toast.
     */
    private void loadWithPortalToken() {
        findViewById(R.id.portalLoader).setVisibility(View.VISIBLE);
        if (!DeviceSession.isLoggedIn(this) || !needsPortalLogin(targetUrl)) {
            web.loadUrl(targetUrl);
            return;
        }

        // Exchange the device session for a one-time portal login URL
        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.DEVICE_PORTAL_TOKEN_URL, body -> {
            try {
                JSONObject json = new JSONObject(body);
                String loginUrl = json.optString("login_url", "");
                // "success" is used when present; otherwise status 1 counts as success. So
                // {"status":1} with a login_url is accepted, while {"success":false,"status":1} is
                // not.
                if (json.optBoolean("success", json.optInt("status", 0) == 1)
                        && !loginUrl.isEmpty()) {
                    web.loadUrl(loginUrl);
                } else {
                    web.loadUrl(targetUrl);
                    Toast.makeText(this, "Live site login may be required", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                web.loadUrl(targetUrl);
            }
        }, error -> web.loadUrl(targetUrl)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so targetUrl is read at
                // send time and not when the request is created.
                Map<String, String> params = DeviceSession.authParams(WebPortalActivity.this);
                params.put("target_url", targetUrl);
                return params;
            }
        };
        queue.add(request);
    }
}
