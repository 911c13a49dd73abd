package bd.greenpay.reader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Finds the full SMS behind a stored payment: the text the API item carries, else the phone's
 * SMS inbox. resolve() reads the content provider, so callers run it off the main thread.
 */
public final class RawMessageResolver {
    /** A whole number in an SMS, thousands separators included: "2,300.00", "500", "01711000001". */
    private static final Pattern NUMBER = Pattern.compile("\\d[\\d,]*(?:\\.\\d+)?");

    private RawMessageResolver() {}

    /** The first non-blank raw text field of the item, or "". */
    public static String fromApi(JSONObject item) {
        if (item == null) return "";
        for (String key : new String[]{"raw_message", "full_message", "message", "sms_text", "sms_body", "body"}) {
            String value = item.optString(key, "").trim();
            if (!value.isEmpty() && !"null".equals(value)) return value;
        }
        return "";
    }

    /**
     * The API text, else the newest inbox message whose body holds the item's TxnID, else the
     * newest from the item's sender whose body holds its amount as a whole number, else "".
     * Without READ_SMS only the API text is used.
     */
    public static String resolve(Context context, JSONObject item) {
        String api = fromApi(item);
        if (!api.isEmpty() || item == null) return api;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String txn = item.optString("txn_id", item.optString("trx_id", item.optString("transaction_id", ""))).trim();
        String sender = item.optString("sender_address", item.optString("address", "")).trim();
        BigDecimal amount = number(item.optString("amount", "").trim());
        String bySender = "";
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address", "body"}, null, null, "date DESC")) {
            if (cursor == null) return "";
            while (cursor.moveToNext()) {
                String address = cursor.getString(0), body = cursor.getString(1);
                if (body == null || body.trim().isEmpty()) continue;
                if (!txn.isEmpty() && body.contains(txn)) return body.trim();
                if (bySender.isEmpty() && !sender.isEmpty() && sender.equalsIgnoreCase(address)
                        && amount != null && holdsAmount(body, amount)) {
                    bySender = body.trim();
                }
            }
        } catch (Exception ignored) {
            return "";
        }
        return bySender;
    }

    /** "500.00" in the API may read "500", "500.0" or, larger, "5,000.00" in the SMS. */
    private static boolean holdsAmount(String body, BigDecimal amount) {
        Matcher m = NUMBER.matcher(body);
        while (m.find()) {
            BigDecimal found = number(m.group().replace(",", ""));
            if (found != null && found.compareTo(amount) == 0) return true;
        }
        return false;
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
