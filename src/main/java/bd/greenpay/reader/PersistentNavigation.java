/*
 * Adds a floating bottom bar of five icon buttons to an activity's content frame while a merchant
 * is logged in. attach checks the session and skips the work if a view carrying the bar's tag is
 * already present. It pads the existing content so the 70dp bar does not cover it, builds each
 * item through add, and pins the bar to the bottom. Most items navigate through open, which skips
 * the current screen and reuses existing activities. Pay Link starts the web portal directly, and
 * Sync runs SyncCoordinator.
 */
package bd.greenpay.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class PersistentNavigation {
    /**
     * The tag marks the bar, so a second attach on the same activity finds it and returns without
     * adding a second bar or padding twice.
     */
    private static final String TAG = "greenpay_persistent_navigation";

    public enum Destination { HOME, CALCULATOR, PAYMENT_LINK, REVIEW, INBOX, NONE }

    private PersistentNavigation() {}

    public static void attach(Activity activity, Destination selected) {
        if (activity == null || !DeviceSession.isLoggedIn(activity)) return;
        FrameLayout root = activity.findViewById(android.R.id.content);
        if (root == null || root.findViewWithTag(TAG) != null) return;

        // Only the first child of the content frame is padded. Its bottom padding grows by the bar
        // height, so its last content sits above the bar.
        View content = root.getChildCount() > 0 ? root.getChildAt(0) : null;
        if (content != null) {
            content.setPadding(
                    content.getPaddingLeft(),
                    content.getPaddingTop(),
                    content.getPaddingRight(),
                    content.getPaddingBottom() + dp(activity, 70)
            );
        }

        LinearLayout bar = new LinearLayout(activity);
        bar.setTag(TAG);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(dp(activity, 12), dp(activity, 7), dp(activity, 12), dp(activity, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(dp(activity, 1), 0xFFDDE9E1);
        // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        bg.setCornerRadii(new float[]{dp(activity, 22), dp(activity, 22), dp(activity, 22), dp(activity, 22), 0, 0, 0, 0});
        bar.setBackground(bg);
        bar.setElevation(dp(activity, 12));

        add(activity, bar, R.drawable.ic_nav_home, "Home", selected == Destination.HOME, v -> open(activity, MainActivity.class));
        // This builds its own intent with title and url extras instead of going through open, so
        // it gets neither the current-screen check nor the flags.
        add(activity, bar, R.drawable.ic_nav_link, "Pay Link", selected == Destination.PAYMENT_LINK, v -> {
            Intent intent = new Intent(activity, WebPortalActivity.class);
            intent.putExtra("title", "Payment Link");
            intent.putExtra("url", AppConfig.PAYMENT_LINK_URL);
            activity.startActivity(intent);
        });
        add(activity, bar, R.drawable.ic_nav_review, "Review", selected == Destination.REVIEW, v -> open(activity, ReviewListActivity.class));
        add(activity, bar, R.drawable.ic_nav_inbox, "Inbox", selected == Destination.INBOX, v -> open(activity, StoredDataActivity.class));
        // Sync is an action rather than a screen, so it is never shown as selected.
        add(activity, bar, R.drawable.ic_nav_sync, "Sync", false, v -> SyncCoordinator.sync(activity));

        // The bar height equals the padding added to the content above, so the two values must
        // change together.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 70), Gravity.BOTTOM);
        root.addView(bar, lp);
    }

    /**
     * A zero width with weight 1 makes all items share the bar's width equally. The description
     * serves both as the visible label and as the accessibility content description.
     */
    private static void add(Activity activity, LinearLayout bar, int iconRes, String description, boolean selected, View.OnClickListener listener) {
        FrameLayout item = new FrameLayout(activity);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        itemLp.setMargins(dp(activity, 3), 0, dp(activity, 3), 0);
        item.setLayoutParams(itemLp);
        // The selector foreground gives press feedback on top of the optional selected background.
        item.setForeground(ContextCompat.getDrawable(activity, android.R.drawable.list_selector_background));
        item.setContentDescription(description);
        item.setOnClickListener(listener);
        if (selected) {
            GradientDrawable selectedBg = new GradientDrawable();
            selectedBg.setColor(0xFFE7F7ED);
            selectedBg.setCornerRadius(dp(activity, 16));
            item.setBackground(selectedBg);
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        icon.setColorFilter(selected ? 0xFF047733 : 0xFF597064);
        column.addView(icon, new LinearLayout.LayoutParams(dp(activity, 26), dp(activity, 26)));

        TextView label = new TextView(activity);
        label.setText(description);
        label.setTextSize(10);
        label.setSingleLine(true);
        label.setTextColor(selected ? 0xFF047733 : 0xFF597064);
        if (selected) label.setTypeface(label.getTypeface(), Typeface.BOLD);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = dp(activity, 2);
        column.addView(label, labelLp);

        item.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bar.addView(item);
    }

    private static void open(Activity activity, Class<?> target) {
        // Tapping the tab for the current screen does nothing.
        if (target.isInstance(activity)) return;
        Intent intent = new Intent(activity, target);
        // Home uses CLEAR_TOP with SINGLE_TOP, so activities stacked above an existing
        // MainActivity are finished and that instance is reused. Other screens use
        // REORDER_TO_FRONT, which moves an existing instance forward without clearing anything.
        if (target == MainActivity.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        activity.startActivity(intent);
    }

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel; 70 at density
     * 2.75 is 192.5, which rounds to 193.
     */
    private static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
