/*
 * Draws a donut chart of method values, colouring each slice by substring matches on its key.
 * setValues replaces the stored entries and requests a redraw. onDraw sums the positive values,
 * fits a centred square inside the view, and sweeps slices clockwise from the top in insertion
 * order. It then paints a white circle over the middle. When the positive total is zero it draws
 * one full disc instead.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PaymentPieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Insertion order is kept, and it decides the order of slices around the ring.
     */
    private final LinkedHashMap<String, Float> values = new LinkedHashMap<>();

    public PaymentPieChartView(Context context) {
        super(context);
    }

    public PaymentPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Entries are copied into the view's own map, so later changes to the caller's map show only
     * after another setValues call.
     */
    public void setValues(Map<String, Float> data) {
        values.clear();
        if (data != null) {
            values.putAll(data);
        }
        invalidate();
    }

    /**
     * The first matching substring decides the colour; anything unmatched gets the final fallback
     * colour. "tap" must equal the whole lowercased name, so "Tap" matches but "tap_x" does not.
     */
    public static int colorForMethod(String method) {
        String value = method == null ? "" : method.toLowerCase(Locale.ROOT);
        if (value.contains("bkash")) {
            return 0xFFE2136E;
        }
        if (value.contains("nagad")) {
            return 0xFFF36F21;
        }
        if (value.contains("rocket")) {
            return 0xFF7B2E91;
        }
        if (value.contains("upay") || value.contains("ucb")) {
            return 0xFF1E5AA8;
        }
        if (value.contains("cellfin")) {
            return 0xFF0F9D58;
        }
        if (value.equals("tap")) {
            return 0xFF0EA5E9;
        }
        if (value.contains("prime")) {
            return 0xFFE11D48;
        }
        if (value.contains("brac")) {
            return 0xFF147AB3;
        }
        if (value.contains("bank") || value.contains("card")) {
            return 0xFF2563EB;
        }
        return 0xFF64748B;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0f;
        for (Float value : values.values()) {
            total += value == null ? 0f : Math.max(0f, value);
        }

        // The chart is a square based on the shorter side of the view minus a fixed inset. left
        // and top centre it on both axes.
        int size = Math.min(getWidth(), getHeight()) - Ui.dp(getContext(), 22);
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);

        // A zero total covers an empty map and maps whose values are all null, zero or negative.
        // It also keeps the sweep division below from dividing by zero.
        if (total <= 0f) {
            paint.setColor(0xFFE2E8F0);
            canvas.drawArc(oval, 0f, 360f, true, paint);
            return;
        }

        // Android measures angles clockwise from three o'clock, so -90 starts at twelve o'clock.
        // With values 30 and 10 the total is 40, so the first slice sweeps 270 degrees and the
        // second 90.
        float start = -90f;
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            float value = entry.getValue() == null ? 0f : Math.max(0f, entry.getValue());
            if (value <= 0f) {
                continue;
            }
            float sweep = (value / total) * 360f;
            paint.setColor(colorForMethod(entry.getKey()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }

        // A white center turns the pie into a donut.
        paint.setColor(0xFFFFFFFF);
        // The hole's diameter is 48% of the pie, leaving a ring 26% of the size thick on each
        // side.
        float holeSize = size * 0.48f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, holeSize / 2f, paint);
    }
}
