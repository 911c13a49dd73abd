/*
 * Turns raw payment-method strings or JSON records into display labels, lowercase keys and chart
 * groups. A static alias table maps normalized spellings to branded names. normalize() lowercases
 * the value and turns spaces and hyphens into underscores. label(String) tries the whole value
 * first, then a two-word or one-word prefix, then title-cases the remaining words. The JSON
 * overloads take the first non-blank field from a fixed list. chartBucket folds values into a
 * short set of groups by substring checks before falling back to the table.
 */
package bd.greenpay.reader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class PaymentMethodFormatter {
    /**
     * Keys must already be in normalize() form, because every lookup goes through normalize.
     * Several aliases share one label: "ucb" and "upay" both give "Upay".
     */
    private static final Map<String, String> OFFICIAL = new HashMap<>();

    static {
        OFFICIAL.put("bkash", "bKash");
        OFFICIAL.put("nagad", "Nagad");
        OFFICIAL.put("rocket", "Rocket");
        OFFICIAL.put("upay", "Upay");
        OFFICIAL.put("ucb", "Upay");
        OFFICIAL.put("cellfin", "CellFin");
        OFFICIAL.put("tap", "Tap");
        OFFICIAL.put("mycash", "myCash");
        OFFICIAL.put("mcash", "mCash");
        OFFICIAL.put("okwallet", "OK Wallet");
        OFFICIAL.put("ok_wallet", "OK Wallet");
        OFFICIAL.put("surecash", "SureCash");
        OFFICIAL.put("sure_cash", "SureCash");
        OFFICIAL.put("paypal", "PayPal");
        OFFICIAL.put("ipay", "iPay");
        OFFICIAL.put("bangla_qr", "Bangla QR");
        OFFICIAL.put("banglaqr", "Bangla QR");
        OFFICIAL.put("bbrac", "BRAC Bank");
        OFFICIAL.put("brac", "BRAC Bank");
        OFFICIAL.put("brac_bank", "BRAC Bank");
        OFFICIAL.put("dbbl", "Dutch-Bangla Bank");
        OFFICIAL.put("ebl", "Eastern Bank");
        OFFICIAL.put("ibl", "Islami Bank");
        OFFICIAL.put("primecash", "Prime Cash");
        OFFICIAL.put("prime_cash", "Prime Cash");
        OFFICIAL.put("2checkout", "2Checkout");
        OFFICIAL.put("coinpayments", "CoinPayments");
        OFFICIAL.put("bank", "Bank");
    }

    private PaymentMethodFormatter() {
    }

    public static String label(JSONObject item) {
        if (item == null) {
            return "Payment";
        }
        // Fields are tried in this order and the first non-blank one wins, then goes through
        // label(String). A record with method_label "bkash" and method "nagad" therefore yields
        // "bKash".
        for (String key : new String[]{"method_label", "payment_method_label", "method_name", "method", "payment_method"}) {
            String value = item.optString(key, "").trim();
            if (!value.isEmpty()) {
                return label(value);
            }
        }
        return "Payment";
    }

    public static String key(JSONObject item) {
        if (item == null) {
            return "payment";
        }
        // This list starts with the *_key fields, and the value is only lowercased, never looked
        // up in the table, so "Bank Asia" becomes "bank asia".
        for (String key : new String[]{"method_key", "payment_method_key", "payment_method", "method"}) {
            String value = item.optString(key, "").trim();
            if (!value.isEmpty()) {
                return value.toLowerCase(Locale.ROOT);
            }
        }
        return "payment";
    }

    /**
     * Returns null both for null input and for any value that is not an exact alias, so callers
     * can tell a known method from an unknown one.
     */
    public static String official(String raw) {
        if (raw == null) {
            return null;
        }
        return OFFICIAL.get(normalize(raw));
    }

    public static String label(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty()) {
            return "Payment";
        }
        String exact = OFFICIAL.get(normalize(value));
        if (exact != null) {
            return exact;
        }
        // Underscores and hyphens become spaces before splitting, so "brac_bank transfer" yields
        // the words brac, bank and transfer.
        String[] parts = value.replace('_', ' ').replace('-', ' ').trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        int start = 0;
        if (parts.length >= 2) {
            // The two-word alias is tried first. For "brac bank transfer", "brac_bank" matches,
            // start becomes 2, and the result is "BRAC Bank Transfer". With only the one-word
            // check, "brac" and then "bank" would both match, giving "BRAC Bank Bank Transfer".
            String two = OFFICIAL.get(normalize(parts[0] + "_" + parts[1]));
            if (two != null) {
                out.append(two);
                start = 2;
            }
        }
        if (start == 0) {
            String first = OFFICIAL.get(normalize(parts[0]));
            if (first != null) {
                out.append(first);
                start = 1;
            }
        }
        // Words after the prefix use their table label when known. Otherwise only the first
        // character is uppercased and the rest is kept, so "nagad merchant" gives "Nagad
        // Merchant".
        for (int i = start; i < parts.length; i++) {
            String part = parts[i];
            if (part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            String known = OFFICIAL.get(normalize(part));
            out.append(known != null ? known : Character.toUpperCase(part.charAt(0)) + (part.length() > 1 ? part.substring(1) : ""));
        }
        // A value made only of separators, such as "__", trims to nothing and leaves no words, so
        // it falls back to "Payment".
        return out.length() == 0 ? "Payment" : out.toString();
    }

    /**
     * The checks run in this order and the first match wins. "bkash bank" goes to bKash, and
     * "prime bank" goes to Prime Cash before the generic bank test. Empty or null input gives
     * "Others".
     */
    public static String chartBucket(String raw) {
        String value = raw == null ? "" : raw.toLowerCase(Locale.ROOT);
        if (value.isEmpty()) {
            return "Others";
        }
        if (value.contains("bkash")) {
            return "bKash";
        }
        if (value.contains("nagad")) {
            return "Nagad";
        }
        if (value.contains("rocket")) {
            return "Rocket";
        }
        if (value.contains("upay") || value.contains("ucb")) {
            return "Upay";
        }
        if (value.contains("cellfin")) {
            return "CellFin";
        }
        if (value.contains("prime")) {
            return "Prime Cash";
        }
        if (value.contains("brac")) {
            return "BRAC Bank";
        }
        // Tap matches only as the whole value or as a prefix followed by "_" or a space, so "tap"
        // inside a longer word is not caught here.
        if (value.equals("tap") || value.startsWith("tap_") || value.startsWith("tap ")) {
            return "Tap";
        }
        if (value.contains("bank") || value.contains("card")) {
            return "Bank";
        }
        // Values that reach this point match only through an exact alias of the original text;
        // anything else is counted as "Others".
        String known = official(raw);
        return known != null ? known : "Others";
    }

    private static String normalize(String value) {
        return value.trim().toLowerCase(Locale.ROOT).replace("-", "_").replace(" ", "_");
    }
}
