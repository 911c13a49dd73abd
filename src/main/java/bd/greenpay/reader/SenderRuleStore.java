/*
 * Decides whether a message sender is allowed or blocked, using rules kept as JSON strings in a
 * private SharedPreferences file. save writes both lists, allowedSenders and blockedSenders read
 * them back, and the two check methods normalize each name before comparing. When the stored lists
 * are empty or cannot be parsed, built-in sets are used instead.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SenderRuleStore {
    private static final String PREFS = "greenpay_reader_sender_rules";
    private static final String KEY_RULES = "rules_json";
    private static final String KEY_BLOCKED = "blocked_json";

    private static final Set<String> FALLBACK_ALLOWED = new HashSet<>(Arrays.asList(
            "bkash", "nagad", "rocket", "upay", "16216", "brac", "primecash", "prime", "ucb"
    ));
    private static final Set<String> FALLBACK_BLOCKED = new HashSet<>(Arrays.asList(
            "gp", "grameenphone", "robi", "airtel", "banglalink"
    ));

    private SenderRuleStore() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A null array is stored as "[]", which later makes the readers fall back to the built-in
     * sets; apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void save(Context context, JSONArray rules, JSONArray blocked) {
        prefs(context).edit()
                .putString(KEY_RULES, rules == null ? "[]" : rules.toString())
                .putString(KEY_BLOCKED, blocked == null ? "[]" : blocked.toString())
                .apply();
    }

    public static boolean isBlockedSender(Context context, String sender) {
        String normalizedSender = normalize(sender);
        // Needed because an empty string is contained in every rule, so a null or punctuation-only
        // sender would otherwise be blocked.
        if (normalizedSender.isEmpty()) return false;
        for (String blocked : blockedSenders(context)) {
            String rule = normalize(blocked);
            // Blocked matching works both ways: "Robi-Info" becomes "robiinfo", which contains
            // "robi", and "Air" becomes "air", which "airtel" contains.
            if (matches(normalizedSender, rule) || (!rule.isEmpty() && rule.contains(normalizedSender))) return true;
        }
        return false;
    }

    /**
     * Matching is one-way only: the sender must equal or contain a rule, so a short sender inside
     * a longer rule is not allowed.
     */
    public static boolean isAllowedSender(Context context, String sender) {
        String normalizedSender = normalize(sender);
        if (normalizedSender.isEmpty()) return false;
        for (String allowed : allowedSenders(context)) {
            String rule = normalize(allowed);
            if (matches(normalizedSender, rule)) return true;
        }
        return false;
    }

    /**
     * Expects an array of objects, each with a "sender_addresses" string array; the LinkedHashSet
     * drops duplicates and keeps first-seen order.
     */
    public static List<String> allowedSenders(Context context) {
        LinkedHashSet<String> values = new LinkedHashSet<>();
        try {
            JSONArray rules = new JSONArray(prefs(context).getString(KEY_RULES, "[]"));
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.optJSONObject(i);
                if (rule == null) continue;
                JSONArray senders = rule.optJSONArray("sender_addresses");
                if (senders == null) continue;
                for (int j = 0; j < senders.length(); j++) {
                    String sender = senders.optString(j, "").trim();
                    if (!sender.isEmpty()) values.add(sender);
                }
            }
        } catch (Exception ignored) {}
        if (values.isEmpty()) values.addAll(FALLBACK_ALLOWED);
        return new ArrayList<>(values);
    }

    public static List<String> blockedSenders(Context context) {
        // A flat string array; duplicates are kept.
        List<String> values = new ArrayList<>();
        try {
            JSONArray blocked = new JSONArray(prefs(context).getString(KEY_BLOCKED, "[]"));
            for (int i = 0; i < blocked.length(); i++) {
                String value = blocked.optString(i, "").trim();
                if (!value.isEmpty()) values.add(value);
            }
        } catch (Exception ignored) {}
        if (values.isEmpty()) values.addAll(FALLBACK_BLOCKED);
        return values;
    }

    private static String normalize(String value) {
        if (value == null) return "";
        // "+880 Robi" becomes "880robi".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    // The normalized sender matches when it equals or contains the normalized rule
    private static boolean matches(String sender, String rule) {
        // An empty rule, such as "--" after normalizing, would match every sender through
        // contains.
        if (rule.isEmpty()) return false;
        return sender.equals(rule) || sender.contains(rule);
    }
}
