/*
 * Wraps one private SharedPreferences file with static getters and setters for notification,
 * quiet-hour, auto-start, weather, cached-weather and device-validation values. Each getter passes
 * a default, so a fresh install reads usable values without setup. Most setters clamp or normalize
 * their input before writing with apply. The location setter and cacheWeather share the
 * weather_cache_exists flag. Changing the location invalidates the cache, and cachedWeather
 * returns a value again only after a later cacheWeather call.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/** Local notification and service preferences. */
public final class AppPreferences {
    /**
     * Name of the single preferences file. Every accessor goes through get, so all keys live in
     * this one file.
     */
    private static final String NAME = "greenpay_reader_preferences";

    private AppPreferences() {}

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns 30 when nothing has been saved. The setter below stores any negative value as 0.
     */
    public static int notificationAutoCleanDays(Context context) {
        return get(context).getInt("notification_auto_clean_days", 30);
    }

    public static void setNotificationAutoCleanDays(Context context, int days) {
        get(context).edit().putInt("notification_auto_clean_days", Math.max(0, days)).apply();
    }

    public static String notificationFilter(Context context) {
        return get(context).getString("notification_filter", "all");
    }

    public static void setNotificationFilter(Context context, String value) {
        get(context).edit().putString("notification_filter", value == null ? "all" : value).apply();
    }

    public static boolean notificationsEnabled(Context context) {
        return get(context).getBoolean("notifications_enabled", true);
    }

    public static boolean notificationSoundEnabled(Context context) {
        return get(context).getBoolean("notification_sound_enabled", true);
    }

    public static boolean quietHoursEnabled(Context context) {
        return get(context).getBoolean("notification_quiet_hours_enabled", false);
    }

    public static int quietStartMinutes(Context context) {
        // Quiet times are minutes since midnight. The defaults 22*60 = 1320 and 7*60 = 420 mean
        // 22:00 to 07:00.
        return get(context).getInt("notification_quiet_start", 22 * 60);
    }

    public static int quietEndMinutes(Context context) {
        return get(context).getInt("notification_quiet_end", 7 * 60);
    }

    /**
     * Reports quiet whenever sound is off, whatever the quiet-hours switch says. Otherwise it
     * compares the current local minute with the window: if start < end the window lies within one
     * day, else it wraps past midnight. With start 1320 and end 420, 23:00 (1380) and 06:00 (360)
     * are quiet, while 12:00 (720) is not. Equal start and end make the whole day quiet.
     */
    public static boolean isQuietNow(Context context) {
        if (!notificationSoundEnabled(context)) return true;
        if (!quietHoursEnabled(context)) return false;
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = quietStartMinutes(context);
        int end = quietEndMinutes(context);
        if (start == end) return true;
        return start < end ? minutes >= start && minutes < end : minutes >= start || minutes < end;
    }

    public static void setNotificationsEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("notifications_enabled", value).apply();
    }

    public static void setNotificationSoundEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("notification_sound_enabled", value).apply();
    }

    public static void setQuietHoursEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("notification_quiet_hours_enabled", value).apply();
    }

    /**
     * Both bounds are clamped into 0..1439, so 1500 becomes 1439 and -5 becomes 0. Start may
     * exceed end, which isQuietNow treats as crossing midnight.
     */
    public static void setQuietHours(Context context, int startMinutes, int endMinutes) {
        get(context).edit()
            .putInt("notification_quiet_start", Math.max(0, Math.min(1439, startMinutes)))
            .putInt("notification_quiet_end", Math.max(0, Math.min(1439, endMinutes))).apply();
    }

    public static boolean autoStartEnabled(Context context) {
        return get(context).getBoolean("auto_start_enabled", true);
    }

    public static void setAutoStartEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("auto_start_enabled", value).apply();
    }

    public static boolean weatherEnabled(Context context) {
        return get(context).getBoolean("weather_enabled", true);
    }

    public static void setWeatherEnabled(Context context, boolean value) {
        get(context).edit().putBoolean("weather_enabled", value).apply();
    }

    public static String weatherLocationName(Context context) {
        return get(context).getString("weather_location_name", "Dhaka");
    }

    public static double weatherLatitude(Context context) {
        // SharedPreferences has no double type, so coordinates are kept as the raw bits of the
        // double in a long, which round-trips exactly. The default is the Dhaka point from
        // BangladeshDistricts.
        return Double.longBitsToDouble(get(context).getLong("weather_latitude", Double.doubleToLongBits(23.8103)));
    }

    public static double weatherLongitude(Context context) {
        return Double.longBitsToDouble(get(context).getLong("weather_longitude", Double.doubleToLongBits(90.4125)));
    }

    /**
     * Clearing weather_cache_exists in the same edit makes cachedWeather return null until
     * cacheWeather stores data for the new place. This keeps weather from the old place from being
     * shown for the new one.
     */
    public static void setWeatherLocation(Context context, String name, double latitude, double longitude) {
        get(context).edit()
            .putString("weather_location_name", name)
            .putLong("weather_latitude", Double.doubleToLongBits(latitude))
            .putLong("weather_longitude", Double.doubleToLongBits(longitude))
            .putBoolean("weather_cache_exists", false).apply();
    }

    public static boolean weatherUseDeviceLocation(Context context) {
        return get(context).getBoolean("weather_use_device_location", false);
    }

    public static void setWeatherUseDeviceLocation(Context context, boolean value) {
        get(context).edit().putBoolean("weather_use_device_location", value).apply();
    }

    public static String weatherUnit(Context context) {
        return get(context).getString("weather_unit", "celsius");
    }

    /**
     * Any value other than exactly "fahrenheit", including null or different casing, is saved as
     * "celsius".
     */
    public static void setWeatherUnit(Context context, String unit) {
        get(context).edit().putString("weather_unit", "fahrenheit".equals(unit) ? "fahrenheit" : "celsius").apply();
    }

    /**
     * Writes all values and sets weather_cache_exists to true in one apply, so the flag and the
     * values land together.
     */
    public static void cacheWeather(Context context,
            double temperature, double feelsLike, String unit, String condition,
            String sunrise, String sunset, String updated) {
        get(context).edit()
            .putLong("weather_cache_temperature", Double.doubleToLongBits(temperature))
            .putLong("weather_cache_apparent", Double.doubleToLongBits(feelsLike))
            .putString("weather_cache_unit", unit).putString("weather_cache_condition", condition)
            .putString("weather_cache_sunrise", sunrise).putString("weather_cache_sunset", sunset)
            .putString("weather_cache_updated", updated).putBoolean("weather_cache_exists", true).apply();
    }

    /**
     * Returns null when the flag is unset. Otherwise it rebuilds a WeatherService.Result from the
     * stored bits and strings, falling back per key to 0 or placeholder text if a key is missing.
     */
    public static WeatherService.Result cachedWeather(Context context) {
        SharedPreferences preferences = get(context);
        if (!preferences.getBoolean("weather_cache_exists", false)) return null;
        return new WeatherService.Result(Double.longBitsToDouble(preferences.getLong("weather_cache_temperature", Double.doubleToLongBits(0))),
            Double.longBitsToDouble(preferences.getLong("weather_cache_apparent", Double.doubleToLongBits(0))),
            preferences.getString("weather_cache_unit", "°C"), preferences.getString("weather_cache_condition", "Current weather"),
            preferences.getString("weather_cache_sunrise", "-"), preferences.getString("weather_cache_sunset", "-"),
            preferences.getString("weather_cache_updated", "-"));
    }

    /** Resets the cached unread count and removes all per-notification delivery markers. */
    public static void clearNotificationDeliveryState(Context context) {
        // Removals are queued on the editor rather than made on the map being iterated. The single
        // apply then writes the zeroed count and every notified_ removal together.
        SharedPreferences preferences = get(context);
        SharedPreferences.Editor editor = preferences.edit().putInt("cached_unread_notifications", 0);
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("notified_")) editor.remove(key);
        }
        editor.apply();
    }

    public static int cachedUnreadCount(Context context) {
        return get(context).getInt("cached_unread_notifications", 0);
    }

    /**
     * A negative count is saved as 0.
     */
    public static void setCachedUnreadCount(Context context, int value) {
        get(context).edit().putInt("cached_unread_notifications", Math.max(0, value)).apply();
    }

    public static long lastDeviceValidation(Context context) {
        // Returns 0 when no validation time has been saved.
        return get(context).getLong("last_device_validation_at", 0L);
    }

    public static void setLastDeviceValidation(Context context, long value) {
        get(context).edit().putLong("last_device_validation_at", value).apply();
    }
}
