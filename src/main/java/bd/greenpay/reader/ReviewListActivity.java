/*
 * Shows payment reviews fetched from the server for one selected status and lets the operator
 * approve, reject, refund or cancel the pending ones. load posts the auth params plus status and
 * limit, then stores the returned "reviews" array in a field. render rebuilds the card list from
 * that array and filters it locally by the search text on every keystroke, with no new request.
 * Each action posts to a separate endpoint and calls load again after a success reply, so the list
 * shows the new state. An id passed in the launching intent is opened once in a details dialog
 * after a load that contains it.
 */
package bd.greenpay.reader;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewListActivity extends AppCompatActivity {
    /**
     * Intent extra with the review id to open on arrival; it is read with default 0, and only ids
     * above 0 are looked for.
     */
    public static final String EXTRA_OPEN_ID = "open_review_id";

    private RequestQueue queue;
    private LinearLayout list;
    private ProgressBar loader;
    private EditText search;
    private Spinner statusFilter;
    /**
     * Latest reviews from the server. It starts empty so render and openRequestedItem work before
     * any reply, and load replaces a missing array with an empty one, so it is never null.
     */
    private JSONArray reviews = new JSONArray();
    private int requestedOpenId;
    /**
     * Set once the requested item has been shown, so later reloads after an action or refresh do
     * not open its dialog again.
     */
    private boolean requestedOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.REVIEW);

        ((TextView) findViewById(R.id.searchListTitle)).setText("Payment Review");
        findViewById(R.id.searchListBack).setOnClickListener(v -> finish());
        findViewById(R.id.searchListRefresh).setOnClickListener(v -> load());
        list = findViewById(R.id.searchListContainer);
        loader = findViewById(R.id.searchListLoader);
        search = findViewById(R.id.searchInput);
        statusFilter = findViewById(R.id.filterSpinner);
        // One queue for the activity, shared by list loads and review actions.
        queue = Volley.newRequestQueue(this);
        requestedOpenId = getIntent().getIntExtra(EXTRA_OPEN_ID, 0);

        String[] statuses = {"Pending", "Approved", "Rejected", "Refund Marked"};
        statusFilter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, statuses));
        statusFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each status change fetches a new list from the server, because the cached array
                // only ever holds one status.
                load();
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Filtering works on the cached array only, so typing never sends a request.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { render(); }
            @Override public void afterTextChanged(Editable s) { }
        });
        load();
    }

    /**
     * Turns the spinner label into the server's status value by lowercasing it and replacing
     * spaces with underscores, e.g. "Refund Marked" becomes "refund_marked". With no selection it
     * falls back to "pending".
     */
    private String selectedStatus() {
        return statusFilter.getSelectedItem() == null ? "pending" : statusFilter.getSelectedItem().toString().toLowerCase(Locale.ROOT).replace(" ", "_");
    }

    private void load() {
        loader.setVisibility(View.VISIBLE);
        // Captured once, so the request params and the staleness check in the reply both use the
        // status that was selected when the request was sent.
        final String status = selectedStatus();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_REVIEWS_URL, response -> {
            // A reply for a status that is no longer selected is dropped; the later request for
            // the selected one answers instead.
            if (!status.equals(selectedStatus())) return;
            loader.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                // When ApiErrorHandler.handle returns true, processing stops here and the previous
                // list stays on screen.
                if (ApiErrorHandler.handle(this, json)) return;
                PaymentLogoStore.saveFromApi(this, json.optJSONArray("payment_methods"));
                reviews = json.optJSONArray("reviews");
                if (reviews == null) reviews = new JSONArray();
                render();
                // Runs after render so the details dialog opens over the filled list;
                // requestedOpened limits it to one opening.
                openRequestedItem();
            } catch (Exception e) {
                // Any parse failure, including a body that is not JSON, shows a toast and leaves
                // the old list and cached array in place.
                Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Hidden on any network error, whichever status the failed request was for.
            loader.setVisibility(View.GONE);
            Toast.makeText(this, "API not live", Toast.LENGTH_SHORT).show();
        }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> p = DeviceSession.authParams(ReviewListActivity.this);
                p.put("status", status);
                // Search only filters the rows returned under this limit; it never asks the server
                // for more.
                p.put("limit", "200");
                return p;
            }
        };
        queue.add(request);
    }

    private void render() {
        list.removeAllViews();
        // Trimmed and lowercased; an empty keyword shows every item.
        String keyword = search.getText().toString().trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        for (int i = 0; i < reviews.length(); i++) {
            JSONObject item = reviews.optJSONObject(i);
            if (item == null) continue;
            // Fields are joined with spaces and searched as one string, so a keyword can match
            // across the end of one field and the start of the next; fields missing from the item
            // add empty text.
            String haystack = (item.optString("payment_method") + " " + item.optString("amount") + " " + item.optString("sender_mobile") + " " + item.optString("trx_id") + " " + item.optString("reason")).toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && !haystack.contains(keyword)) continue;
            list.addView(card(item));
            shown++;
        }
        // Shown both when the server returned no reviews and when the keyword filters out every
        // one.
        if (shown == 0) list.addView(Ui.text(this, "No matching Payment Review.", 14, Ui.MUTED, false));
    }

    private void openRequestedItem() {
        // An id of 0 or less means none was requested. If the id is not in this status's list,
        // nothing opens and a later load can still find it.
        if (requestedOpened || requestedOpenId <= 0) return;
        for (int i = 0; i < reviews.length(); i++) {
            JSONObject item = reviews.optJSONObject(i);
            if (item != null && item.optInt("id", 0) == requestedOpenId) {
                requestedOpened = true;
                showDetails(item);
                return;
            }
        }
    }

    /**
     * Builds one review card with the method icon, method and amount, sender and transaction id,
     * reason and status badge; action buttons are added only for pending items.
     */
    private LinearLayout card(JSONObject item) {
        LinearLayout card = Ui.card(this);
        LinearLayout top = new LinearLayout(this); top.setOrientation(LinearLayout.HORIZONTAL);
        String method = PaymentMethodFormatter.label(item);
        String methodKey = PaymentMethodFormatter.key(item);
        top.addView(Ui.methodIcon(this, methodKey));
        LinearLayout info = new LinearLayout(this); info.setOrientation(LinearLayout.VERTICAL);
        info.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        info.addView(Ui.text(this, method + "    ৳" + item.optString("amount", "0.00"), 16, Ui.TEXT, true));
        info.addView(Ui.text(this, "From: " + item.optString("sender_mobile", "-") + "  •  TxnID: " + item.optString("trx_id", "-"), 12, Ui.MUTED, false));
        info.addView(Ui.text(this, item.optString("reason", "Review Required"), 12, 0xFF92400E, false));
        top.addView(info);
        top.addView(Ui.badge(this, item.optString("status", "pending"), "pending".equals(item.optString("status"))));
        card.addView(top);

        // An item with no status counts as pending here, so it also gets the action buttons.
        if ("pending".equals(item.optString("status", "pending"))) {
            LinearLayout row1 = new LinearLayout(this); row1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout row2 = new LinearLayout(this); row2.setOrientation(LinearLayout.HORIZONTAL);
            Button approve = Ui.actionButton(this, "Approve");
            Button reject = Ui.dangerActionButton(this, "Reject");
            Button refund = Ui.warningActionButton(this, "Refund");
            Button cancel = Ui.outlinedActionButton(this, "Cancel");
            // Captured when the card is built; an item without an id gives 0, which is still what
            // the buttons send as review_id.
            int id = item.optInt("id", 0);
            approve.setOnClickListener(v -> confirmApprove(id));
            reject.setOnClickListener(v -> reasonDialog(id, "reject"));
            refund.setOnClickListener(v -> reasonDialog(id, "refund"));
            cancel.setOnClickListener(v -> reasonDialog(id, "cancel"));
            // Equal weights split each two-button row in half, with small margins between the
            // buttons.
            for (Button b : new Button[]{approve, reject, refund, cancel}) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(Ui.dp(this, 3), Ui.dp(this, 4), Ui.dp(this, 3), 0); b.setLayoutParams(lp);
            }
            row1.addView(approve); row1.addView(reject); row2.addView(refund); row2.addView(cancel);
            card.addView(row1); card.addView(row2);
        }
        // Tap and long press both open the same details dialog.
        card.setOnClickListener(v -> showDetails(item));
        card.setOnLongClickListener(v -> { showDetails(item); return true; });
        return card;
    }

    private void confirmApprove(int id) {
        // The note is optional; when left blank, an empty string is sent with the approve action.
        EditText input = new EditText(this); input.setHint("Note (optional)"); input.setMinLines(2);
        new AlertDialog.Builder(this)
                .setTitle("Approve Payment Review")
                .setMessage("এই payment approve করলে transaction verified হবে এবং customer checkout সম্পন্ন হবে।")
                .setView(input)
                .setPositiveButton("Approve", (d, w) -> action(id, "approve", input.getText().toString().trim()))
                .setNegativeButton("Close", null).show();
    }

    private void reasonDialog(int id, String action) {
        // Only "refund" and "reject" get their own titles and labels; any other action value gets
        // the Cancel texts but is sent to the server unchanged.
        String title = action.equals("refund") ? "Refund Payment" : action.equals("reject") ? "Reject Payment" : "Cancel Payment";
        String label = action.equals("refund") ? "Refund" : action.equals("reject") ? "Reject" : "Cancel";
        EditText input = new EditText(this); input.setHint(label + " reason (required)"); input.setMinLines(3);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(input).setPositiveButton("Submit", null).setNegativeButton("Close", null).create();
        // Overrides the positive button so the dialog stays open until a reason is entered.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String note = input.getText().toString().trim();
            if (note.isEmpty()) { input.setError("Reason required"); return; }
            // Dismissed before the request is sent, so the loader and toasts from action show on
            // the list.
            dialog.dismiss(); action(id, action, note);
        }));
        dialog.show();
    }

    /**
     * Posts the review id, action and note. The server's "message", or "Done" if it has none, is
     * shown whatever the outcome.
     */
    private void action(int id, String action, String note) {
        loader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_REVIEW_ACTION_URL, response -> {
            loader.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                Toast.makeText(this, json.optString("message", "Done"), Toast.LENGTH_SHORT).show();
                // Success is read from the boolean "success"; if that key is missing, status equal
                // to 1 counts as success. Only then is the list reloaded, using the status
                // selected at that moment.
                if (json.optBoolean("success", json.optInt("status", 0) == 1)) load();
            } catch (Exception e) { Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show(); }
        }, error -> {
            loader.setVisibility(View.GONE); Toast.makeText(this, "API not live", Toast.LENGTH_SHORT).show();
        }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> p = DeviceSession.authParams(ReviewListActivity.this);
                p.put("review_id", String.valueOf(id)); p.put("action", action); p.put("note", note); return p;
            }
        };
        queue.add(request);
    }

    /**
     * Fields missing from the item show "-", and a missing amount shows "0.00".
     */
    private void showDetails(JSONObject item) {
        String text = "Method: " + PaymentMethodFormatter.label(item) +
                "\nAmount: ৳" + item.optString("amount", "0.00") +
                "\nSender: " + item.optString("sender_mobile", "-") +
                "\nTxnID: " + item.optString("trx_id", "-") +
                "\nReason: " + item.optString("reason", "-") +
                "\nStatus: " + item.optString("status", "-") +
                "\nNote: " + item.optString("merchant_note", "-") +
                "\nCreated: " + item.optString("created_at", "-");
        new AlertDialog.Builder(this).setTitle("Payment Review Details").setMessage(text).setPositiveButton("Close", null).show();
    }
}
