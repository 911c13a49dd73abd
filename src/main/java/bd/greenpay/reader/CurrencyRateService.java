/*
 * Resolves the exchange rate between two currency codes and hands it to a callback. Equal codes
 * return 1 at once. Otherwise a saved rate under six hours old is used unless a refresh is forced,
 * and failing that a GET is sent through the caller's Volley queue for the base currency. A
 * fetched positive rate is saved to shared preferences under keys built from the pair and reported
 * as live. Any failure reports the saved rate, flagged as cached, or calls onError if none exists.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONObject;

/** Fetches real exchange rates and stores them for offline fallback. */
public final class CurrencyRateService {
    private static final String PREF = "greenpay_currency_live_rates";
    /**
     * Six hours is 21,600,000 ms, measured from when the rate was saved on this device, not from
     * the provider's update time.
     */
    private static final long CACHE_MS = 6L * 60L * 60L * 1000L;

    public interface Callback {
        void onRate(BigDecimal rate, long updatedAtMs, boolean fromCache);
        void onError(String message);
    }

    private CurrencyRateService() { }

    public static void load(Context context, RequestQueue queue, String from, String to,
                            boolean forceRefresh, Callback callback) {
        final String base = clean(from);
        final String quote = clean(to);
        // The same currency on both sides needs no lookup and reports a rate of 1 with the current
        // time.
        if (base.equals(quote)) {
            callback.onRate(BigDecimal.ONE, System.currentTimeMillis(), true);
            return;
        }
        Cached cached = read(context, base, quote);
        // A forced refresh skips only the age check; the saved rate is still the fallback if the
        // request fails.
        if (!forceRefresh && cached != null && System.currentTimeMillis() - cached.savedAt < CACHE_MS) {
            callback.onRate(cached.rate, cached.updatedAt, true);
            return;
        }
        String url = AppConfig.CURRENCY_API_BASE + base;
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject root = new JSONObject(response);
                // A missing "result" field defaults to "success", so only an explicit other value
                // counts as failure.
                if (!"success".equalsIgnoreCase(root.optString("result", "success"))) {
                    if (cached != null) callback.onRate(cached.rate, cached.updatedAt, true);
                    else callback.onError("Live exchange rate unavailable.");
                    return;
                }
                JSONObject rates = root.optJSONObject("rates");
                // These exceptions are caught below, which falls back to the saved rate or reports
                // an error.
                if (rates == null || !rates.has(quote)) throw new IllegalStateException("Currency not supported");
                BigDecimal rate = new BigDecimal(rates.optString(quote, "0"));
                if (rate.compareTo(BigDecimal.ZERO) <= 0) throw new IllegalStateException("Invalid rate");
                // The provider time is in seconds and is converted to milliseconds; if absent, the
                // current time is used.
                long updated = root.optLong("time_last_update_unix", System.currentTimeMillis() / 1000L) * 1000L;
                save(context, base, quote, rate, updated);
                callback.onRate(rate, updated, false);
            } catch (Exception exception) {
                if (cached != null) callback.onRate(cached.rate, cached.updatedAt, true);
                else callback.onError("Live exchange rate could not be loaded.");
            }
        }, error -> {
            if (cached != null) callback.onRate(cached.rate, cached.updatedAt, true);
            else callback.onError("Network unavailable. No saved exchange rate found.");
        });
        queue.add(request);
    }

    private static void save(Context context, String base, String quote, BigDecimal rate, long updatedAt) {
        // Keys take the form base_quote_rate, base_quote_updated and base_quote_saved, for example
        // USD_BDT_rate; the rate is stored as plain decimal text.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(base + "_" + quote + "_rate", rate.toPlainString())
                .putLong(base + "_" + quote + "_updated", updatedAt)
                .putLong(base + "_" + quote + "_saved", System.currentTimeMillis())
                .apply();
    }

    private static Cached read(Context context, String base, String quote) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String value = prefs.getString(base + "_" + quote + "_rate", "");
        // A missing or unparsable rate yields null, and missing timestamps read as 0.
        if (value.isEmpty()) return null;
        try {
            return new Cached(new BigDecimal(value),
                    prefs.getLong(base + "_" + quote + "_updated", 0L),
                    prefs.getLong(base + "_" + quote + "_saved", 0L));
        } catch (Exception exception) {
            return null;
        }
    }

    private static String clean(String value) {
        String code = value == null ? "BDT" : value.trim().toUpperCase(Locale.ROOT);
        // Codes are trimmed and upper-cased, so " usd" becomes "USD"; null or anything not exactly
        // three letters becomes "BDT".
        return code.matches("[A-Z]{3}") ? code : "BDT";
    }

    private static final class Cached {
        final BigDecimal rate;
        final long updatedAt;
        final long savedAt;
        Cached(BigDecimal rate, long updatedAt, long savedAt) {
            this.rate = rate;
            this.updatedAt = updatedAt;
            this.savedAt = savedAt;
        }
    }
}
