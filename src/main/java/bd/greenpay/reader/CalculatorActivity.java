/*
 * Drives a three-tab screen with a four-function calculator, a percentage breakdown and a currency
 * converter. The calculator works from four shared fields. input is the shown text, stored is the
 * left operand, pendingOperator holds the chosen operation, and replaceInput says whether the next
 * key starts a new number. Every key handler edits these fields and then calls updateDisplay. The
 * percentage and currency panels recompute on each text change. The converter multiplies the
 * amount by liveRate, which is set only by CurrencyRateService replies that still match the
 * selected pair. The Volley queue created in onCreate carries every rate request and is cancelled
 * and stopped in onDestroy.
 */
package bd.greenpay.reader;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalculatorActivity extends AppCompatActivity {

    private TextView display;
    private TextView expression;
    /**
     * Holds the shown number as text, or "Error" after a failed calculation; parse reads "Error"
     * as zero.
     */
    private String input = "0";
    private BigDecimal stored = BigDecimal.ZERO;
    /**
     * An empty string means no operation is pending; "=" then does nothing.
     */
    private String pendingOperator = "";
    /**
     * While true, the next digit or dot starts a new number instead of extending the shown one.
     */
    private boolean replaceInput = true;
    /**
     * True after percent turned the shown number into the right operand, so the next operator
     * still applies the pending one.
     */
    private boolean percentApplied;

    private EditText percentageAmount;
    private EditText percentageRate;
    private TextView percentageValue;
    private TextView percentageSubtract;
    private TextView percentageAdd;

    private Spinner currencyFrom;
    private Spinner currencyTo;
    private EditText currencyAmount;
    private TextView currencyResult;
    private TextView currencyFormula;
    private TextView currencyStatus;
    private TextView currencyLiveRate;
    /**
     * Zero means no usable rate; the result then shows 0.00 and the formula line reads "Waiting
     * for live rate".
     */
    private BigDecimal liveRate = BigDecimal.ZERO;
    private RequestQueue queue;

    /**
     * The order matters, because the default spinner positions 1 and 0 select USD and BDT.
     */
    private final String[] currencies = new String[]{
            "BDT", "USD", "EUR", "GBP", "INR", "SAR", "AED", "MYR", "SGD",
            "CAD", "AUD", "JPY", "CNY", "PKR", "NPR"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        queue = Volley.newRequestQueue(this);

        findViewById(R.id.calculatorBack).setOnClickListener(v -> finish());
        setupTabs();
        setupGeneralCalculator();
        setupPercentageCalculator();
        setupCurrencyCalculator();
        PersistentNavigation.attach(this, PersistentNavigation.Destination.CALCULATOR);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled, so no late reply reaches the closed screen, and the
        // queue's threads end.
        queue.cancelAll(request -> true);
        queue.stop();
        super.onDestroy();
    }

    private void setupTabs() {
        TabLayout tabs = findViewById(R.id.calculatorTabs);
        tabs.addTab(tabs.newTab().setText("General"));
        tabs.addTab(tabs.newTab().setText("Percentage"));
        tabs.addTab(tabs.newTab().setText("Currency"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { showPanel(tab.getPosition()); }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });
        showPanel(0);
    }

    private void showPanel(int index) {
        // Exactly one of the three panels is visible for any index from 0 to 2.
        findViewById(R.id.generalCalculatorPanel).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.percentagePanel).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.currencyPanel).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        // Opening the currency tab requests a non-forced rate, so a saved rate less than six hours
        // old is reused.
        if (index == 2) loadLiveRate(false);
    }

    private void setupGeneralCalculator() {
        display = findViewById(R.id.calcDisplay);
        expression = findViewById(R.id.calcExpression);
        int[] numbers = {R.id.calc0, R.id.calc1, R.id.calc2, R.id.calc3, R.id.calc4,
                R.id.calc5, R.id.calc6, R.id.calc7, R.id.calc8, R.id.calc9};
        for (int i = 0; i < numbers.length; i++) {
            // The digit comes from the array position, so the ids must stay in order from calc0 to
            // calc9.
            final String digit = String.valueOf(i);
            findViewById(numbers[i]).setOnClickListener(v -> appendDigit(digit));
        }
        findViewById(R.id.calcDot).setOnClickListener(v -> appendDot());
        findViewById(R.id.calcAdd).setOnClickListener(v -> operator("+"));
        // The operator symbols are the Unicode signs that calculate switches on; a plain hyphen
        // would hit its default branch, which returns the right operand unchanged.
        findViewById(R.id.calcSubtract).setOnClickListener(v -> operator("−"));
        findViewById(R.id.calcMultiply).setOnClickListener(v -> operator("×"));
        findViewById(R.id.calcDivide).setOnClickListener(v -> operator("÷"));
        MaterialButton equals = findViewById(R.id.calcEquals);
        equals.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(8, 116, 50)));
        equals.setTextColor(Color.WHITE);
        equals.setTextSize(24);
        equals.setOnClickListener(v -> equalsResult());
        findViewById(R.id.calcClear).setOnClickListener(v -> clear());
        findViewById(R.id.calcBackspace).setOnClickListener(v -> backspace());
        findViewById(R.id.calcPercent).setOnClickListener(v -> percent());
        findViewById(R.id.calcSign).setOnClickListener(v -> toggleSign());
        findViewById(R.id.calcCopyGeneral).setOnClickListener(v ->
                Ui.copy(this, "Calculator result", display.getText().toString()));
        updateDisplay();
    }

    private void appendDigit(String digit) {
        // A lone "0" or "Error" is replaced instead of extended, and typing stops at 18
        // characters, so extra digits are ignored.
        if (replaceInput || "0".equals(input) || "Error".equals(input)) input = digit;
        else if (input.length() < 18) input += digit;
        replaceInput = false;
        updateDisplay();
    }

    private void appendDot() {
        // A dot starting a new number gives "0.", and a second dot in the same number is ignored.
        if (replaceInput || "Error".equals(input)) input = "0.";
        else if (!input.contains(".")) input += ".";
        replaceInput = false;
        updateDisplay();
    }

    private void operator(String next) {
        BigDecimal current = parse(input);
        // This chains operations: after 2 + 3, pressing × computes 5, stores it and shows "5 ×".
        // Pressing two operators in a row only swaps the pending one, because replaceInput is
        // still true, unless percent has just supplied the right operand.
        if (!pendingOperator.isEmpty() && (!replaceInput || percentApplied)) {
            BigDecimal result = calculate(stored, current, pendingOperator);
            // The state is reset to Error, and the new operator is dropped.
            if (result == null) { showError(); return; }
            current = result;
            input = format(current);
        }
        stored = current;
        pendingOperator = next;
        replaceInput = true;
        percentApplied = false;
        expression.setText(format(stored) + " " + next);
        updateDisplay();
    }

    private void equalsResult() {
        if (pendingOperator.isEmpty()) return;
        BigDecimal current = parse(input);
        BigDecimal result = calculate(stored, current, pendingOperator);
        // The expression is written before the error check, so a failed "8 ÷ 0 =" stays visible
        // above "Error".
        expression.setText(format(stored) + " " + pendingOperator + " " + format(current) + " =");
        if (result == null) { showError(); return; }
        input = format(result);
        // The result becomes the left operand for the next operator, and clearing pendingOperator
        // makes a repeated "=" a no-op.
        stored = result;
        pendingOperator = "";
        replaceInput = true;
        updateDisplay();
    }

    /**
     * Returns null for division by zero or any arithmetic exception. Division keeps 12 decimals,
     * rounded half up, so 1 ÷ 3 gives 0.333333333333.
     */
    private BigDecimal calculate(BigDecimal a, BigDecimal b, String op) {
        try {
            switch (op) {
                case "+": return a.add(b);
                case "−": return a.subtract(b);
                case "×": return a.multiply(b);
                case "÷":
                    if (b.compareTo(BigDecimal.ZERO) == 0) return null;
                    return a.divide(b, 12, RoundingMode.HALF_UP);
                default: return b;
            }
        } catch (Exception ex) { return null; }
    }

    /**
     * The expression line is left unchanged, so the failed calculation stays visible.
     */
    private void showError() {
        input = "Error";
        stored = BigDecimal.ZERO;
        pendingOperator = "";
        replaceInput = true;
        updateDisplay();
    }

    private void clear() {
        input = "0";
        stored = BigDecimal.ZERO;
        pendingOperator = "";
        replaceInput = true;
        expression.setText("");
        updateDisplay();
    }

    private void backspace() {
        if (replaceInput || "Error".equals(input)) return;
        // Removing the last digit of a one-character or negative one-digit number yields "0", so
        // "-5" becomes "0" rather than "-"; "12.5" becomes "12.".
        input = input.length() <= 1 || input.startsWith("-") && input.length() == 2 ? "0" : input.substring(0, input.length() - 1);
        updateDisplay();
    }

    private void percent() {
        if ("Error".equals(input)) return;
        BigDecimal value = parse(input);
        // The shown value is divided by 100: with 200 + pending, entering 50 and pressing % shows
        // 0.5, and "=" then gives 200.5.
        input = format(value.divide(new BigDecimal("100"), 12, RoundingMode.HALF_UP));
        replaceInput = true;
        percentApplied = true;
        updateDisplay();
    }

    private void toggleSign() {
        // Zero is never negated, so "-0" cannot be produced from "0".
        if ("Error".equals(input) || "0".equals(input)) return;
        input = input.startsWith("-") ? input.substring(1) : "-" + input;
        updateDisplay();
    }

    private void updateDisplay() { display.setText(input); }

    private void setupPercentageCalculator() {
        percentageAmount = findViewById(R.id.percentageAmount);
        percentageRate = findViewById(R.id.percentageRate);
        percentageValue = findViewById(R.id.percentageValue);
        percentageSubtract = findViewById(R.id.percentageSubtractResult);
        percentageAdd = findViewById(R.id.percentageAddResult);
        // One watcher serves both fields, so an edit to either recomputes all three results.
        TextWatcher watcher = simpleWatcher(this::calculatePercentage);
        percentageAmount.addTextChangedListener(watcher);
        percentageRate.addTextChangedListener(watcher);
        findViewById(R.id.percentageCopy).setOnClickListener(v -> Ui.copy(this, "Percentage result",
                "Charge: " + percentageValue.getText() + "\nNet receive: " + percentageSubtract.getText() + "\nCustomer pays: " + percentageAdd.getText()));
        calculatePercentage();
    }

    private void calculatePercentage() {
        BigDecimal amount = value(percentageAmount);
        BigDecimal rate = value(percentageRate);
        // The portion is amount × rate ÷ 100, rounded half up to 2 places. Amount 1000 at rate
        // 1.85 gives a charge of 18.50, net 981.50 and customer pays 1018.50. Empty or invalid
        // fields count as zero.
        BigDecimal portion = amount.multiply(rate).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
        percentageValue.setText("৳" + money(portion));
        percentageSubtract.setText("৳" + money(amount.subtract(portion)));
        percentageAdd.setText("৳" + money(amount.add(portion)));
    }

    private void setupCurrencyCalculator() {
        currencyFrom = findViewById(R.id.currencyFromSpinner);
        currencyTo = findViewById(R.id.currencyToSpinner);
        currencyAmount = findViewById(R.id.currencyAmount);
        currencyResult = findViewById(R.id.currencyResult);
        currencyFormula = findViewById(R.id.currencyFormula);
        currencyStatus = findViewById(R.id.currencyRateStatus);
        currencyLiveRate = findViewById(R.id.currencyLiveRate);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, currencies);
        currencyFrom.setAdapter(adapter);
        currencyTo.setAdapter(adapter);
        // The default pair is USD to BDT, by position in currencies.
        currencyFrom.setSelection(1);
        currencyTo.setSelection(0);
        AdapterView.OnItemSelectedListener calculate = new AdapterView.OnItemSelectedListener() {
            // Every selection change requests a non-forced rate for the newly selected pair.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { loadLiveRate(false); }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        };
        currencyFrom.setOnItemSelectedListener(calculate);
        currencyTo.setOnItemSelectedListener(calculate);
        currencyAmount.addTextChangedListener(simpleWatcher(this::calculateCurrency));
        // Swapping moves both selections; replies for a pair that is no longer selected are
        // dropped in loadLiveRate, so the swapped pair's rate is the one shown.
        findViewById(R.id.currencySwap).setOnClickListener(v -> {
            int first = currencyFrom.getSelectedItemPosition();
            int second = currencyTo.getSelectedItemPosition();
            currencyFrom.setSelection(second);
            currencyTo.setSelection(first);
        });
        findViewById(R.id.currencyRefresh).setOnClickListener(v -> loadLiveRate(true));
        findViewById(R.id.currencyCopy).setOnClickListener(v -> Ui.copy(this, "Currency result",
                currencyResult.getText() + "\n" + currencyLiveRate.getText()));
    }

    private void loadLiveRate(boolean force) {
        // Returns early while the spinners are not yet looked up, for calls made before
        // setupCurrencyCalculator runs.
        if (currencyFrom == null || currencyTo == null) return;
        final String from = selected(currencyFrom);
        final String to = selected(currencyTo);
        currencyStatus.setText("Loading live exchange rate…");
        // The callback may run at once, for equal codes or a fresh saved rate, or later when the
        // Volley request finishes.
        CurrencyRateService.load(this, queue, from, to, force, new CurrencyRateService.Callback() {
            @Override
            public void onRate(BigDecimal rate, long updatedAt, boolean cached) {
                // from and to are the codes captured when the request started. A reply for a pair
                // that is no longer selected is dropped, so the label names the pair shown.
                if (!isSelectedPair(from, to)) return;
                liveRate = rate;
                currencyLiveRate.setText("1 " + from + " = " + formatRate(rate) + " " + to);
                // A zero timestamp, which a saved rate without an update time yields, is shown as
                // "saved time unavailable" instead of the epoch.
                String when = updatedAt > 0
                        ? new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.US).format(new Date(updatedAt))
                        : "saved time unavailable";
                currencyStatus.setText((cached ? "Saved/Offline rate" : "Live rate") + " • Updated " + when);
                calculateCurrency();
            }
            @Override
            public void onError(String message) {
                if (!isSelectedPair(from, to)) return;
                // Resetting to zero prevents the previous pair's rate from being applied to the
                // new pair.
                liveRate = BigDecimal.ZERO;
                currencyStatus.setText(message);
                currencyLiveRate.setText("1 " + from + " = -- " + to);
                calculateCurrency();
            }
        });
    }

    private boolean isSelectedPair(String from, String to) {
        return from.equals(selected(currencyFrom)) && to.equals(selected(currencyTo));
    }

    private void calculateCurrency() {
        BigDecimal amount = value(currencyAmount);
        // The product is not rounded here; money rounds it to 2 places only for display.
        BigDecimal converted = amount.multiply(liveRate);
        String from = selected(currencyFrom);
        String to = selected(currencyTo);
        currencyResult.setText(money(converted) + " " + to);
        currencyFormula.setText(liveRate.compareTo(BigDecimal.ZERO) > 0
                ? money(amount) + " " + from + " × " + formatRate(liveRate) + " = " + money(converted) + " " + to
                : "Waiting for live rate");
    }

    private String selected(Spinner spinner) {
        // An empty selection reads as BDT, the same fallback CurrencyRateService.clean uses.
        return spinner.getSelectedItem() == null ? "BDT" : spinner.getSelectedItem().toString();
    }

    private TextWatcher simpleWatcher(Runnable action) {
        return new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // The action runs on every text change, including ones made in code.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { action.run(); }
            @Override public void afterTextChanged(Editable s) { }
        };
    }

    private BigDecimal parse(String raw) {
        // Anything that is not a valid decimal, such as "Error", reads as zero; "0." and "-12."
        // parse normally.
        try { return new BigDecimal(raw); } catch (Exception e) { return BigDecimal.ZERO; }
    }

    private BigDecimal value(EditText editText) {
        try { return new BigDecimal(editText.getText().toString().trim()); }
        catch (Exception e) { return BigDecimal.ZERO; }
    }

    /**
     * Rounds half up to 2 places without scientific notation, so 2.345 becomes "2.35".
     */
    private String money(BigDecimal value) { return value.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private String format(BigDecimal value) {
        if (value == null) return "0";
        String plain = value.stripTrailingZeros().toPlainString();
        // Plain text longer than 20 characters switches to 8 significant digits, so 10^25 shows as
        // "1.0000000e+25", while 0.333333333333 (14 characters) stays plain.
        if (plain.length() > 20) return String.format(Locale.US, "%.8g", value.doubleValue());
        return plain;
    }

    private String formatRate(BigDecimal value) {
        // Rounds to 6 decimals, then drops trailing zeros, so 110.123456789 shows as "110.123457"
        // and 1 as "1".
        return value.setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
