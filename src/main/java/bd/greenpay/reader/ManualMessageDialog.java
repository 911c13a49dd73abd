/*
 * Builds, in code, a dialog for submitting a transaction SMS by hand. The user picks a sender
 * address from a spinner, or chooses the last entry and types a custom one, and pastes the full
 * message. The positive button checks the inputs, disables itself and posts the sender, message, a
 * device-clock timestamp and a source tag with the session's auth parameters to the add-data
 * endpoint. On a reported success the dialog closes and onSuccess runs. On any failure the dialog
 * stays open with the button enabled again, so the user can edit and retry. Responses pass through
 * ApiErrorHandler first, which may take them over.
 */
package bd.greenpay.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class ManualMessageDialog {
    private ManualMessageDialog() {}

    /**
     * onSuccess may be null; it runs only after the server reports success and the dialog has been
     * dismissed.
     */
    public static void show(Activity activity, Runnable onSuccess) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = Ui.dp(activity, 18);
        box.setPadding(pad, Ui.dp(activity, 6), pad, Ui.dp(activity, 4));

        TextView help = Ui.text(activity, "Payment sender address \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c7 \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 transaction SMS paste \u0995\u09b0\u09c1\u09a8\u0964 Server duplicate \u0993 payment rule validation \u0995\u09b0\u09ac\u09c7\u0964", 12, Ui.MUTED, false);
        help.setPadding(0, 0, 0, Ui.dp(activity, 10));
        box.addView(help);

        TextView senderLabel = Ui.text(activity, "Sender Address", 12, Ui.TEXT, true);
        senderLabel.setPadding(0, 0, 0, Ui.dp(activity, 5));
        box.addView(senderLabel);

        // The list is laid out as a placeholder at index 0, the allowed senders, then the custom
        // entry last. With two allowed senders the size is 4: positions 1–2 are real and position
        // 3 is custom. With none, position 1 is custom.
        List<String> addresses = new ArrayList<>();
        addresses.add("Select sender address");
        addresses.addAll(SenderRuleStore.allowedSenders(activity));
        addresses.add("Other / Custom sender");

        Spinner senderSpinner = new Spinner(activity);
        senderSpinner.setBackgroundResource(R.drawable.card_list_item);
        senderSpinner.setPadding(Ui.dp(activity, 10), 0, Ui.dp(activity, 10), 0);
        senderSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, addresses));
        box.addView(senderSpinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Ui.dp(activity, 48)));

        EditText customSender = new EditText(activity);
        customSender.setHint("Type custom sender address");
        customSender.setSingleLine(true);
        customSender.setVisibility(View.GONE);
        customSender.setBackgroundResource(R.drawable.card_list_item);
        customSender.setPadding(Ui.dp(activity, 12), 0, Ui.dp(activity, 12), 0);
        LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Ui.dp(activity, 48));
        customParams.setMargins(0, Ui.dp(activity, 8), 0, 0);
        box.addView(customSender, customParams);

        senderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom field appears only for the last entry; picking any other entry hides
                // it again.
                customSender.setVisibility(position == addresses.size() - 1 ? View.VISIBLE : View.GONE);
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        TextView messageLabel = Ui.text(activity, "Raw SMS / Full Transaction Message", 12, Ui.TEXT, true);
        messageLabel.setPadding(0, Ui.dp(activity, 12), 0, Ui.dp(activity, 5));
        box.addView(messageLabel);

        EditText message = new EditText(activity);
        message.setHint("Paste the complete transaction message here");
        message.setMinLines(5);
        message.setGravity(Gravity.TOP | Gravity.START);
        message.setTypeface(Typeface.MONOSPACE);
        message.setTextSize(13);
        message.setBackgroundResource(R.drawable.card_list_item);
        message.setPadding(Ui.dp(activity, 12), Ui.dp(activity, 10), Ui.dp(activity, 12), Ui.dp(activity, 10));
        box.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Ui.dp(activity, 168)));

        // The positive button gets a null listener here and a real one in onShow. A builder
        // listener would dismiss the dialog on every click, even when validation fails. getButton
        // only returns the button once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Add Transaction")
                .setView(box)
                .setNegativeButton("Close", null)
                .setPositiveButton("Add & Send", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    int selected = senderSpinner.getSelectedItemPosition();
                    // This rejects the placeholder at 0 and also a negative position when nothing
                    // is selected.
                    if (selected <= 0) {
                        Toast.makeText(activity, "Sender address \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String senderValue;
                    if (selected == addresses.size() - 1) {
                        senderValue = customSender.getText().toString().trim();
                        if (senderValue.isEmpty()) {
                            customSender.setError("Custom sender required");
                            return;
                        }
                    } else {
                        // Any text left in the hidden custom field is ignored when a listed sender
                        // is chosen.
                        senderValue = addresses.get(selected).trim();
                    }
                    String messageValue = message.getText().toString().trim();
                    if (messageValue.isEmpty()) {
                        message.setError("Full transaction message required");
                        return;
                    }
                    // Disabling the button blocks a second submit while the request is in flight.
                    // Only the failure callback turns it back on, because success closes the
                    // dialog.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    // The first runnable handles success and the second handles every failure path
                    // in send.
                    send(activity, senderValue, messageValue, () -> {
                        dialog.dismiss();
                        if (onSuccess != null) onSuccess.run();
                    }, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true));
                });
            }
        });
        dialog.show();
    }

    /**
     * success is run only for an ok response. finishedOnFailure is run after the handler takes a
     * response, after an unsuccessful or unparseable body, and after a network error.
     */
    private static void send(Activity activity,
                             String sender,
                             String message,
                             Runnable success,
                             Runnable finishedOnFailure) {
        // Built on the application context, so the queue does not hold the Activity itself. The
        // response callbacks still use the Activity. The queue serves this one request and stops
        // once it has finished.
        RequestQueue queue = Volley.newRequestQueue(activity.getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.ADD_DATA_URL,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A true result means ApiErrorHandler has taken over the response. It is
                        // treated as a failure, and this method shows no toast of its own.
                        if (ApiErrorHandler.handle(activity, json)) {
                            if (finishedOnFailure != null) finishedOnFailure.run();
                            return;
                        }
                        // This uses the same rule as device validation: the "success" flag wins,
                        // with "status" == 1 as the fallback.
                        boolean ok = json.optBoolean("success", json.optInt("status", 0) == 1);
                        // The server's message is shown when present; otherwise the text depends
                        // on the outcome.
                        Toast.makeText(activity, json.optString("message", ok ? "Transaction added" : "Message add failed"), Toast.LENGTH_LONG).show();
                        if (ok) success.run(); else if (finishedOnFailure != null) finishedOnFailure.run();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Invalid server response", Toast.LENGTH_LONG).show();
                        if (finishedOnFailure != null) finishedOnFailure.run();
                    }
                },
                error -> {
                    Toast.makeText(activity, "Network error. Message send \u09b9\u09df\u09a8\u09bf\u0964", Toast.LENGTH_LONG).show();
                    if (finishedOnFailure != null) finishedOnFailure.run();
                }) {
            @Override protected Map<String, String> getParams() {
                // The session auth fields are sent along with the four fields added below.
                Map<String, String> params = DeviceSession.authParams(activity);
                params.put("address", sender);
                params.put("message", message);
                // The timestamp is the submission time on the device clock in its default time
                // zone, not when the SMS arrived. Locale.US keeps the digits ASCII in the
                // yyyy-MM-dd HH:mm:ss pattern.
                params.put("sms_timestamp",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                params.put("source", "android_manual");
                return params;
            }
        };
        queue.add(request);
    }
}
