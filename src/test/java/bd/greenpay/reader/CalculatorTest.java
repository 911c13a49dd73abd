/*
 * Drives the calculator screen's three tabs: key pad, percentage charge and currency converter.
 * press clicks views by id in the order given, and results are read back as displayed text. Tab 1
 * selects the percentage form and tab 2 the converter. The currency test takes the live rate from
 * the same currency API the screen calls, then edits the per-pair rate and saved-time entries in
 * shared preferences. That lets it check that the cache is read, that a late reply for a pair no
 * longer selected is dropped, and that an entry older than six hours is fetched again.
 */
package bd.greenpay.reader;

import static bd.greenpay.reader.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/** The calculator's keys, the percentage charge and the currency converter with its 6 h cache. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    @Test
    public void keysChainLeftToRightAndDivisionByZeroShowsError() {
        TestSupport.signIn();
        Activity c = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // 12 + 3 then × evaluates the pending addition at once, so the display shows 15 before the
        // 4 is typed.
        press(c, R.id.calc1, R.id.calc2, R.id.calcAdd, R.id.calc3, R.id.calcMultiply);
        assertEquals("15", text(c, R.id.calcDisplay));
        press(c, R.id.calc4, R.id.calcEquals);
        // 15 × 4 = 60, and the expression line keeps both operands and the operator.
        assertEquals("60", text(c, R.id.calcDisplay));
        assertEquals("15 × 4 =", text(c, R.id.calcExpression));

        press(c, R.id.calc7, R.id.calcDivide, R.id.calc0, R.id.calcEquals);
        assertEquals("Error", text(c, R.id.calcDisplay));
        assertEquals("7 ÷ 0 =", text(c, R.id.calcExpression));
        // After the error a digit starts a new number instead of being appended to "Error".
        press(c, R.id.calc5);
        assertEquals("5", text(c, R.id.calcDisplay));

        // An operator after percent still applies the pending one: 200 + 10 % × goes on from 200.1.
        press(c, R.id.calcClear, R.id.calc2, R.id.calc0, R.id.calc0, R.id.calcAdd, R.id.calc1, R.id.calc0, R.id.calcPercent, R.id.calcMultiply);
        assertEquals("200.1", text(c, R.id.calcDisplay));
    }

    @Test
    public void percentageCharge() {
        TestSupport.signIn();
        Activity c = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        ((TabLayout) c.findViewById(R.id.calculatorTabs)).getTabAt(1).select();
        ((EditText) c.findViewById(R.id.percentageAmount)).setText("1000");
        ((EditText) c.findViewById(R.id.percentageRate)).setText("1.85");
        // 1.85 % of 1000 is 18.50; subtracted and added this gives 981.50 and 1018.50, always with
        // two decimals.
        assertEquals("৳18.50", text(c, R.id.percentageValue));
        assertEquals("৳981.50", text(c, R.id.percentageSubtractResult));
        assertEquals("৳1018.50", text(c, R.id.percentageAddResult));
        ((EditText) c.findViewById(R.id.percentageRate)).setText("");
        // An empty rate counts as zero, so the charge is 0.00 and the added result is the bare
        // amount.
        assertEquals("৳0.00", text(c, R.id.percentageValue));
        assertEquals("৳1000.00", text(c, R.id.percentageAddResult));
    }

    @Test
    public void currencyUsesLiveRateThenItsSixHourCache() throws Exception {
        TestSupport.signIn();
        // Fetches the same USD base the screen requests, so the expected text follows whatever BDT
        // rate is live.
        JSONObject usd = TestSupport.api(AppConfig.CURRENCY_API_BASE + "USD", new HashMap<>());
        BigDecimal rate = new BigDecimal(usd.getJSONObject("rates").get("BDT").toString());
        // stripTrailingZeros plus toPlainString drops trailing zeros without exponent notation,
        // e.g. 122.50 becomes "122.5".
        String shown = "1 USD = " + rate.stripTrailingZeros().toPlainString() + " BDT";
        Activity c = currencyTab();
        ((EditText) c.findViewById(R.id.currencyAmount)).setText("100");
        TestSupport.waitFor(() -> shown.equals(text(c, R.id.currencyLiveRate)));
        // 100 times the rate rounded half up to two places, e.g. a rate of 122.345 gives "12234.50
        // BDT".
        assertEquals(new BigDecimal("100").multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString() + " BDT",
                text(c, R.id.currencyResult));
        // A fixed 1.5 s of wall time, since the spinners' fetches give no condition to wait on.
        long settled = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled); // the spinners' own fetches end too

        Activity cached = currencyTab();
        // A second screen built well inside six hours reads the saved USD rate and labels it as
        // saved or offline.
        assertTrue(text(cached, R.id.currencyRateStatus).startsWith("Saved/Offline rate"));
        assertEquals(shown, text(cached, R.id.currencyLiveRate));

        // A reply for a pair no longer selected is dropped: a forced USD fetch answers after EUR came from its cache.
        SharedPreferences saved = TestSupport.context().getSharedPreferences("greenpay_currency_live_rates", Context.MODE_PRIVATE);
        // commit writes at once, so the EUR entry is present before the spinner selects EUR.
        saved.edit().putString("EUR_BDT_rate", "130").putLong("EUR_BDT_saved", System.currentTimeMillis()).commit();
        // USD saved-time before the forced refresh; any later value shows that the forced USD
        // reply has been stored.
        long fetched = saved.getLong("USD_BDT_saved", 0);
        cached.findViewById(R.id.currencyRefresh).performClick();
        ((Spinner) cached.findViewById(R.id.currencyFromSpinner)).setSelection(2);
        // One main-looper task at a time, to look right after the USD reply (a later layout pass selects EUR again).
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean eur = false;
        long end = System.currentTimeMillis() + 15_000;
        // Runs until a EUR rate has been shown and the USD reply has been saved; checking after
        // each single task catches the display right after that reply.
        while (!eur || saved.getLong("USD_BDT_saved", 0) <= fetched) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A zero next task time means the looper is empty, so the loop sleeps briefly to let
            // the network thread post its result.
            if (looper.getNextScheduledTaskTime().isZero()) TestSupport.sleep(1); else looper.runOneTask();
            eur |= text(cached, R.id.currencyLiveRate).startsWith("1 EUR");
        }
        // The cached EUR rate is still shown, so the USD reply saved its rate without replacing
        // the display.
        assertEquals("1 EUR = 130 BDT", text(cached, R.id.currencyLiveRate));

        // Seven hours back, one hour past the six-hour limit.
        long aged = System.currentTimeMillis() - 7L * 3600_000L;
        saved.edit().putLong("USD_BDT_saved", aged).commit();
        Activity stale = currencyTab();
        TestSupport.waitFor(() -> saved.getLong("USD_BDT_saved", 0) > aged); // a rate older than 6 h is fetched again
        TestSupport.waitFor(() -> shown.equals(text(stale, R.id.currencyLiveRate)));
    }

    /**
     * Tab index 2 is the currency converter.
     */
    private static Activity currencyTab() {
        Activity c = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        ((TabLayout) c.findViewById(R.id.calculatorTabs)).getTabAt(2).select();
        return c;
    }

    /**
     * Keys are clicked in argument order, as a user would type them.
     */
    private static void press(Activity a, int... keys) {
        for (int key : keys) a.findViewById(key).performClick();
    }}
