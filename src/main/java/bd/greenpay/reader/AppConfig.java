/*
 * Holds the app's fixed endpoints and links as public static constants, along with contact numbers
 * and polling intervals. None of these values is computed at run time. Device API endpoints are
 * written as full literals. Merchant portal pages are built by appending a path to
 * MERCHANT_BASE_URL. Every field is a compile-time constant, so the Java compiler copies each
 * value into every class that reads it. Any change here therefore needs those classes rebuilt too.
 */
package bd.greenpay.reader;

/**
 * Central API settings.
 */
public final class AppConfig {
    /**
     * The private constructor stops instantiation; the class only serves as a namespace for the
     * constants below.
     */
    private AppConfig() {
    }

    public static final String WEBSITE_URL = "https://merchant.example";
    public static final String DEVELOPERS_URL = "https://merchant.example/developers";
    public static final String API_DOCS_URL = "https://merchant.example/user/api-key";
    public static final String SIGNUP_URL = "https://merchant.example/sign-up";
    /**
     * Checkout uses a separate host from the other links, so it is not derived from
     * MERCHANT_BASE_URL or WEBSITE_URL.
     */
    public static final String CHECKOUT_BASE_URL = "https://pay.merchant.example";

    /**
     * These three endpoints sit directly under the api path, unlike the group below, which shares
     * an api/device prefix.
     */
    public static final String API_LIVE_URL = "https://merchant.example/api/live";
    public static final String ADD_DATA_URL = "https://merchant.example/api/add-data";
    public static final String DEVICE_CONNECT_URL = "https://merchant.example/api/device-connect";

    /**
     * Each device endpoint is a full literal on the merchant host rather than a concatenation, so
     * editing MERCHANT_BASE_URL leaves this group unchanged.
     */
    public static final String DEVICE_DASHBOARD_URL = "https://merchant.example/api/device/dashboard";
    public static final String DEVICE_TRANSACTIONS_URL = "https://merchant.example/api/device/transactions";
    public static final String DEVICE_STORED_DATA_URL = "https://merchant.example/api/device/stored-data";
    public static final String DEVICE_STORED_DATA_ACTION_URL = "https://merchant.example/api/device/stored-data-action";
    public static final String DEVICE_NOTIFICATIONS_URL = "https://merchant.example/api/device/notifications";
    public static final String DEVICE_NOTIFICATION_READ_URL = "https://merchant.example/api/device/notification-read";
    public static final String DEVICE_NOTIFICATION_ACTION_URL = "https://merchant.example/api/device/notification-action";
    public static final String DEVICE_REVIEWS_URL = "https://merchant.example/api/device/reviews";
    public static final String DEVICE_REVIEW_ACTION_URL = "https://merchant.example/api/device/review-action";
    public static final String DEVICE_PORTAL_TOKEN_URL = "https://merchant.example/api/device/portal-token";
    public static final String DEVICE_STATUS_URL = "https://merchant.example/api/device/status";
    public static final String DEVICE_LOGOUT_URL = "https://merchant.example/api/device/logout";
    public static final String DEVICE_APP_UPDATE_URL = "https://merchant.example/api/device/app-update";

    // Merchant portal links.
    public static final String MERCHANT_BASE_URL = "https://merchant.example";
    /**
     * Portal pages are MERCHANT_BASE_URL plus a user path. Joining two constants still gives a
     * constant, so these values are folded at compile time as well.
     */
    public static final String SITE_DASHBOARD_URL = MERCHANT_BASE_URL + "/user/dashboard";
    public static final String SITE_TRANSACTIONS_URL = MERCHANT_BASE_URL + "/user/transactions";
    public static final String SITE_REVIEWS_URL = MERCHANT_BASE_URL + "/user/payment-reviews";
    public static final String SITE_STORED_DATA_URL = MERCHANT_BASE_URL + "/user/stored-data";
    public static final String SITE_RULES_URL = MERCHANT_BASE_URL + "/user/payment-verify-rules";
    /**
     * These two rule entries are listed among the portal links, but they are API paths written as
     * full literals and do not follow MERCHANT_BASE_URL.
     */
    public static final String DEVICE_PAYMENT_RULES_URL = "https://merchant.example/api/device/payment-rules";
    public static final String DEVICE_SENDER_RULES_URL = "https://merchant.example/api/device/sender-rules";
    public static final String PAYMENT_SETTINGS_URL = MERCHANT_BASE_URL + "/user/user-settings/wallets";
    public static final String DEVICES_URL = MERCHANT_BASE_URL + "/user/devices";
    public static final String PAYMENT_LINK_URL = MERCHANT_BASE_URL + "/user/paymentlink";
    public static final String INVOICE_LIST_URL = MERCHANT_BASE_URL + "/user/invoice";
    public static final String INVOICE_CREATE_URL = MERCHANT_BASE_URL + "/user/invoice/update";
    public static final String PAYMENT_REMINDERS_URL = MERCHANT_BASE_URL + "/user/payment-reminders";
    public static final String PAYMENT_MONITOR_URL = MERCHANT_BASE_URL + "/user/payment-monitor";
    public static final String PLANS_URL = MERCHANT_BASE_URL + "/user/plans";
    public static final String PLAN_PURCHASE_HISTORY_URL = MERCHANT_BASE_URL + "/user/plan-list";
    public static final String CUSTOM_PACKAGE_URL = MERCHANT_BASE_URL + "/user/custom-package";
    public static final String PROFILE_URL = MERCHANT_BASE_URL + "/user/profile";
    public static final String ADD_FUNDS_URL = MERCHANT_BASE_URL + "/user/add_funds";
    public static final String WALLET_RECHARGE_HISTORY_URL = MERCHANT_BASE_URL + "/user/add-funds-history";
    public static final String BRANDS_URL = MERCHANT_BASE_URL + "/user/brands";
    public static final String SUPPORT_URL = MERCHANT_BASE_URL + "/user/tickets";
    /**
     * The WhatsApp number is stored as digits only with no leading plus, whereas HELP_LINE keeps
     * the plus, so the two are not formatted the same way.
     */
    public static final String WHATSAPP_NUMBER = "8801000000001";
    public static final String HELP_LINE = "+8801000000000";

    // Public exchange-rate endpoint.
    public static final String CURRENCY_API_BASE = "https://open.er-api.com/v6/latest/";

    // Dashboard refresh interval.
    public static final int DASHBOARD_REFRESH_MS = 60_000;
    // Notification polling interval.
    public static final int POLL_INTERVAL_MS = 60_000;
}
