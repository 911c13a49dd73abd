/*
 * Keeps a lookup from payment method names to logo URLs, stored as one JSON object string in a
 * private SharedPreferences file. Both save paths read the whole map, merge new entries and write
 * the map back. Keys are normalized to lowercase letters and digits, and relative logo paths are
 * turned into URLs on the merchant base URL. Lookups try the exact normalized key first, then any
 * stored key that contains the requested one or is contained in it.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentLogoStore {
    private static final String PREFS = "greenpay_reader_payment_logos";
    private static final String KEY_MAP = "logo_map";

    private PaymentLogoStore() {}

    /**
     * Each array element gives a method from the first non-blank of four field names and a logo
     * from the first non-blank of four others; elements lacking either are skipped. For example,
     * {"type":"bKash","icon_url":"/img/b.png"} stores key "bkash" with the base URL plus
     * "/img/b.png". The map is written once, and only if at least one entry was put.
     */
    public static void saveFromApi(Context context, JSONArray methods) {
        if (methods == null) return;
        JSONObject map = readMap(context);
        boolean changed = false;
        for (int i = 0; i < methods.length(); i++) {
            JSONObject item = methods.optJSONObject(i);
            if (item == null) continue;
            String method = firstNonEmpty(
                    item.optString("method", ""),
                    item.optString("payment_method", ""),
                    item.optString("type", ""),
                    item.optString("method_name", ""));
            String logo = firstNonEmpty(
                    item.optString("logo_url", ""),
                    item.optString("payment_logo_url", ""),
                    item.optString("icon_url", ""),
                    item.optString("logo", ""));
            if (method.isEmpty() || logo.isEmpty()) continue;
            logo = absoluteUrl(logo);
            try {
                map.put(normalize(method), logo);
                changed = true;
            } catch (Exception ignored) {}
        }
        if (changed) saveMap(context, map);
    }

    public static void saveOne(Context context, String method, String logoUrl) {
        if (method == null || logoUrl == null || logoUrl.trim().isEmpty()) return;
        JSONObject map = readMap(context);
        try {
            map.put(normalize(method), absoluteUrl(logoUrl.trim()));
            saveMap(context, map);
        } catch (Exception ignored) {}
    }

    public static String get(Context context, String method) {
        JSONObject map = readMap(context);
        String key = normalize(method);
        // The exact normalized key wins whenever it holds a non-blank value.
        String exact = map.optString(key, "").trim();
        if (!exact.isEmpty()) return exact;

        // Fall back to a partial match between stored and requested method keys
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            String candidate = keys.next();
            // A request for "bKash Personal" (key "bkashpersonal") matches a stored "bkash". The
            // first matching key the iterator yields wins. A requested method that normalizes to
            // "" is contained in every key, so it gets the first non-blank stored logo.
            if (key.contains(candidate) || candidate.contains(key)) {
                String value = map.optString(candidate, "").trim();
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return "";
    }

    private static JSONObject readMap(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // Missing or unparseable stored text gives an empty map, so the next save replaces it.
            return new JSONObject(prefs.getString(KEY_MAP, "{}"));
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    private static void saveMap(Context context, JSONObject map) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_MAP, map.toString())
                .apply();
    }

    private static String normalize(String value) {
        if (value == null) return "";
        // Locale.ROOT keeps the lowercasing independent of the device language; "B-Kash Pay"
        // becomes "bkashpay", and non-ASCII letters are dropped.
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    private static String absoluteUrl(String value) {
        String clean = value == null ? "" : value.trim();
        // Absolute http(s) URLs and blank values come back unchanged; "img/x.png" becomes the base
        // URL plus "/img/x.png".
        if (clean.isEmpty() || clean.startsWith("http://") || clean.startsWith("https://")) {
            return clean;
        }
        if (!clean.startsWith("/")) {
            clean = "/" + clean;
        }
        return AppConfig.MERCHANT_BASE_URL + clean;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return "";
    }
}
