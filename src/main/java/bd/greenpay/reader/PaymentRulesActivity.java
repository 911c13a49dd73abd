/*
 * Shows and edits a device's payment rules: a day count plus four radio choices for how payments
 * are handled within that limit and after it. On creation it wires the views, builds one Volley
 * queue and loads the current rule with a POST. Save and reset post the form to the same URL with
 * an action parameter. Each successful reply is parsed the same way: a "rule" object, if present,
 * is written into the views. A failed request or unparsable body only hides the loader and shows a
 * toast.
 */
package bd.greenpay.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class PaymentRulesActivity extends AppCompatActivity {
    private EditText days;
    /**
     * Each group maps to one rule field; apply turns server strings into button ids and save's
     * getParams turns ids back into strings.
     */
    private RadioGroup withinAction, withinRequired, afterAction, afterRequired;
    private ProgressBar loader;
    private RequestQueue queue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_rules);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);
        findViewById(R.id.ruleBack).setOnClickListener(v -> finish());
        days = findViewById(R.id.ruleDays);
        withinAction = findViewById(R.id.withinAction);
        withinRequired = findViewById(R.id.withinRequired);
        afterAction = findViewById(R.id.afterAction);
        afterRequired = findViewById(R.id.afterRequired);
        loader = findViewById(R.id.ruleLoader);
        queue = Volley.newRequestQueue(this);
        findViewById(R.id.saveRules).setOnClickListener(v -> save(false));
        // Reset still sends the current form values, with action "reset"; the rule in the reply
        // then replaces them on screen.
        findViewById(R.id.resetRules).setOnClickListener(v -> save(true));
        // Load runs last because apply writes into the views assigned above.
        load();
    }

    /**
     * A missing "rule" key gives null and leaves the form unchanged. Each missing key falls back
     * to a default, e.g. no "days" shows "3".
     */
    private void apply(JSONObject rule) {
        if (rule == null) return;
        days.setText(rule.optString("days", "3"));
        // Only the exact string "merchant_review" selects review; any other value, known or not,
        // selects auto.
        check(withinAction, rule.optString("within_action", "auto_verify").equals("merchant_review") ? R.id.withinReview : R.id.withinAuto);
        check(withinRequired, rule.optString("within_required", "mobile_or_trx").equals("mobile_and_trx") ? R.id.withinAnd : R.id.withinOr);
        String afterLimitAction = rule.optString("after_limit_action", "merchant_review");
        // "auto_verify" selects afterAuto, "reject" afterReject, "refund_mark" afterRefund;
        // anything else, including the default, selects afterReview.
        check(afterAction, afterLimitAction.equals("auto_verify") ? R.id.afterAuto : afterLimitAction.equals("reject") ? R.id.afterReject : afterLimitAction.equals("refund_mark") ? R.id.afterRefund : R.id.afterReview);
        check(afterRequired, rule.optString("after_required", "mobile_and_trx").equals("mobile_or_trx") ? R.id.afterOr : R.id.afterAnd);
    }
    private void check(RadioGroup group, int id) { group.check(id); }

    private void load() {
        loader.setVisibility(View.VISIBLE);
        // Volley delivers both callbacks on the main thread, so they can update the views
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_PAYMENT_RULES_URL, response -> {
            loader.setVisibility(View.GONE);
            try { apply(new JSONObject(response).optJSONObject("rule")); } catch (Exception e) { Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show(); }
        }, e -> { loader.setVisibility(View.GONE); Toast.makeText(this, "API not live", Toast.LENGTH_SHORT).show(); }) {
            // Auth parameters are read from DeviceSession when Volley builds the body, not when
            // the request object is made.
            @Override protected Map<String, String> getParams() { return DeviceSession.authParams(PaymentRulesActivity.this); }
        };
        queue.add(request);
    }

    private void save(boolean reset) {
        loader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.DEVICE_PAYMENT_RULES_URL, response -> {
            loader.setVisibility(View.GONE);
            // An unparsable reply shows "Invalid response", as a load does. The toast shows the
            // server's message, or "Saved" if there is none.
            try { JSONObject json = new JSONObject(response); Toast.makeText(this, json.optString("message", "Saved"), Toast.LENGTH_SHORT).show(); apply(json.optJSONObject("rule")); } catch (Exception e) { Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show(); }
        }, e -> { loader.setVisibility(View.GONE); Toast.makeText(this, "API not live", Toast.LENGTH_SHORT).show(); }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = DeviceSession.authParams(PaymentRulesActivity.this);
                params.put("action", reset ? "reset" : "save");
                // Trimmed but otherwise unchecked here, e.g. " 5 " is sent as "5" and an empty
                // field as "".
                params.put("days", days.getText().toString().trim());
                // With nothing checked the id is -1, matching no button, so the fallback string is
                // sent.
                params.put("within_action", withinAction.getCheckedRadioButtonId() == R.id.withinReview ? "merchant_review" : "auto_verify");
                params.put("within_required", withinRequired.getCheckedRadioButtonId() == R.id.withinAnd ? "mobile_and_trx" : "mobile_or_trx");
                int id = afterAction.getCheckedRadioButtonId();
                // Reverses apply's chain; an unchecked group sends "merchant_review".
                params.put("after_limit_action", id == R.id.afterAuto ? "auto_verify" : id == R.id.afterReject ? "reject" : id == R.id.afterRefund ? "refund_mark" : "merchant_review");
                params.put("after_required", afterRequired.getCheckedRadioButtonId() == R.id.afterOr ? "mobile_or_trx" : "mobile_and_trx");
                return params;
            }
        };
        queue.add(request);
    }
}
