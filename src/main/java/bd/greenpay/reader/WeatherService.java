/*
 * Fetches weather from a public forecast API through a Volley queue and turns the JSON into plain
 * value objects for the UI. load asks for the current reading plus today's sunrise and sunset.
 * loadForecast adds humidity, wind and up to sixteen daily rows, and searchPlaces looks up named
 * places so a location can be picked. Coordinates and temperature unit come from AppPreferences. A
 * successful load or loadForecast writes the reading back with cacheWeather, and load's failure
 * paths read it again with cachedWeather. Results reach the caller through the three callback
 * interfaces.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherService {
    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private WeatherService() {}

    /**
     * load reports through this interface; when weather is switched off in settings, onError runs
     * synchronously and no request is queued.
     */
    public interface Callback {
        void onLoaded(Result result);
        void onError(String message);
    }

    public interface ForecastCallback {
        void onLoaded(Forecast forecast);
        void onError(String message);
    }

    public interface SearchCallback {
        void onResults(List<Place> places);
        void onError(String message);
    }

    /**
     * Immutable snapshot of current conditions. sunrise, sunset and updated are display strings
     * already formatted like "6:05 AM", or "-" when the day's time was missing.
     */
    public static final class Result {
        public final double temperature;
        public final double apparent;
        public final String unit;
        public final String condition;
        public final String sunrise;
        public final String sunset;
        public final String updated;

        Result(double temperature, double apparent, String unit, String condition, String sunrise,
               String sunset, String updated) {
            this.temperature = temperature;
            this.apparent = apparent;
            this.unit = unit;
            this.condition = condition;
            this.sunrise = sunrise;
            this.sunset = sunset;
            this.updated = updated;
        }
    }

    /**
     * One geocoding hit, where detail is the comma-joined admin2, admin1 and country text built in
     * searchPlaces.
     */
    public static final class Place {
        public final String name;
        public final String detail;
        public final double latitude;
        public final double longitude;

        Place(String name, String detail, double latitude, double longitude) {
            this.name = name;
            this.detail = detail;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Mutable result of loadForecast, filled field by field while parsing. A value of -1 in
     * humidity or code marks a value the response lacked, and condition(-1) yields "Current
     * weather". unit keeps °C until parsing sets it.
     */
    public static final class Forecast {
        public double temperature;
        public double apparent;
        public int humidity = -1;
        public double wind;
        public int code = -1;
        public String condition = "";
        public String unit = "°C";
        public String updated = "";
        public final List<Day> days = new ArrayList<>();
    }

    /**
     * One daily row. -1 in code, rainChance and uvMax and "-" in sunrise or sunset mark missing
     * entries, while max, min, rainMm and windMax fall back to 0.
     */
    public static final class Day {
        public String date = "";
        public double max;
        public double min;
        public int code = -1;
        public String condition = "";
        public int rainChance = -1;
        public double rainMm;
        public double windMax;
        public double uvMax = -1;
        public String sunrise = "-";
        public String sunset = "-";
    }

    /**
     * Requests the current reading for the saved coordinates. A parse failure and a network error
     * are both answered with the last cached Result when there is one, so an offline device still
     * shows the previous reading; onError runs only when nothing is cached.
     */
    public static void load(Context context, RequestQueue queue, Callback callback) {
        if (!AppPreferences.weatherEnabled(context)) {
            callback.onError("Weather hidden in Settings");
            return;
        }
        // The unit setting is sent as temperature_unit and is reused below to pick a label when
        // the response has no current_units block.
        final String unit = AppPreferences.weatherUnit(context);
        // forecast_days=1 keeps the daily arrays to today only, which is why firstTime reads index
        // 0 for sunrise and sunset.
        Uri uri = Uri.parse("https://api.open-meteo.com/v1/forecast").buildUpon()
                .appendQueryParameter("latitude", String.valueOf(AppPreferences.weatherLatitude(context)))
                .appendQueryParameter("longitude", String.valueOf(AppPreferences.weatherLongitude(context)))
                .appendQueryParameter("current", "temperature_2m,apparent_temperature,weather_code")
                .appendQueryParameter("daily", "sunrise,sunset")
                .appendQueryParameter("timezone", "auto")
                .appendQueryParameter("forecast_days", "1")
                .appendQueryParameter("temperature_unit", unit)
                .build();
        StringRequest request = new StringRequest(Request.Method.GET, uri.toString(), body -> {
            try {
                JSONObject json = new JSONObject(body);
                JSONObject current = json.optJSONObject("current");
                JSONObject units = json.optJSONObject("current_units");
                JSONObject daily = json.optJSONObject("daily");
                // Each missing piece has its own default: temperature 0, feels-like copies the
                // temperature, and code -1.
                double temp = current == null ? 0 : current.optDouble("temperature_2m", 0);
                double feels = current == null ? temp : current.optDouble("apparent_temperature", temp);
                int code = current == null ? -1 : current.optInt("weather_code", -1);
                // The API's own unit string is preferred; without current_units the label comes
                // from the requested unit, so "fahrenheit" gives °F and any other value gives °C.
                String unitLabel = units == null ? ("fahrenheit".equals(unit) ? "°F" : "°C") : units.optString("temperature_2m", "°C");
                String sunrise = firstTime(daily == null ? null : daily.optJSONArray("sunrise"));
                String sunset = firstTime(daily == null ? null : daily.optJSONArray("sunset"));
                // updated is the device's local time when the response arrived, not a time taken
                // from the API.
                String updated = new SimpleDateFormat("h:mm a", Locale.US).format(new Date());
                // The cache is written before the callback, so a later failed request can replay
                // this reading.
                AppPreferences.cacheWeather(context, temp, feels, unitLabel, condition(code),
                        sunrise, sunset, updated);
                callback.onLoaded(new Result(temp, feels, unitLabel, condition(code), sunrise, sunset, updated));
            } catch (Exception e) {
                // A malformed body is treated like an offline error: a cached reading is preferred
                // to an error message.
                Result cached = AppPreferences.cachedWeather(context);
                if (cached != null) callback.onLoaded(cached);
                else callback.onError("Weather response unavailable");
            }
        }, error -> {
            Result cached = AppPreferences.cachedWeather(context);
            if (cached != null) callback.onLoaded(cached);
            else callback.onError("Weather offline");
        });
        // Lets Volley's HTTP cache keep this response; the parsed fallback above is stored
        // separately in AppPreferences.
        request.setShouldCache(true);
        queue.add(request);
    }

    /**
     * Fetches current details plus one Day per returned date. days is clamped to 1..16, so 0 asks
     * for one day and 30 asks for sixteen. Failures go straight to onError with no cache fallback,
     * but a parse that yields at least one day refreshes the same cache that load reads.
     */
    public static void loadForecast(Context context, RequestQueue queue, int days, ForecastCallback callback) {
        final String unit = AppPreferences.weatherUnit(context);
        Uri uri = Uri.parse("https://api.open-meteo.com/v1/forecast").buildUpon()
                .appendQueryParameter("latitude", String.valueOf(AppPreferences.weatherLatitude(context)))
                .appendQueryParameter("longitude", String.valueOf(AppPreferences.weatherLongitude(context)))
                .appendQueryParameter("current", "temperature_2m,apparent_temperature,relative_humidity_2m,wind_speed_10m,weather_code")
                .appendQueryParameter("daily", "weather_code,temperature_2m_max,temperature_2m_min,precipitation_probability_max,precipitation_sum,wind_speed_10m_max,uv_index_max,sunrise,sunset")
                .appendQueryParameter("timezone", "auto")
                .appendQueryParameter("forecast_days", String.valueOf(Math.max(1, Math.min(16, days))))
                .appendQueryParameter("temperature_unit", unit)
                .build();
        StringRequest request = new StringRequest(Request.Method.GET, uri.toString(), body -> {
            try {
                JSONObject json = new JSONObject(body);
                Forecast result = new Forecast();
                JSONObject current = json.optJSONObject("current");
                JSONObject currentUnits = json.optJSONObject("current_units");
                // Without a current block the Forecast keeps its defaults: zero temperatures and
                // wind, and -1 for humidity and code.
                if (current != null) {
                    result.temperature = current.optDouble("temperature_2m", 0);
                    result.apparent = current.optDouble("apparent_temperature", result.temperature);
                    result.humidity = current.optInt("relative_humidity_2m", -1);
                    result.wind = current.optDouble("wind_speed_10m", 0);
                    result.code = current.optInt("weather_code", -1);
                }
                result.condition = condition(result.code);
                result.unit = currentUnits == null ? ("fahrenheit".equals(unit) ? "°F" : "°C")
                        : currentUnits.optString("temperature_2m", "°C");
                result.updated = new SimpleDateFormat("h:mm a", Locale.US).format(new Date());
                JSONObject daily = json.optJSONObject("daily");
                // The time array drives the loop. Every other daily array is read at the same
                // index, and a missing array or a null entry falls back per field through optInt
                // and optDouble.
                JSONArray dates = daily == null ? null : daily.optJSONArray("time");
                if (dates != null) {
                    for (int i = 0; i < dates.length(); i++) {
                        Day day = new Day();
                        day.date = dates.optString(i, "");
                        day.code = optInt(daily, "weather_code", i, -1);
                        day.condition = condition(day.code);
                        day.max = optDouble(daily, "temperature_2m_max", i, 0);
                        day.min = optDouble(daily, "temperature_2m_min", i, 0);
                        day.rainChance = optInt(daily, "precipitation_probability_max", i, -1);
                        day.rainMm = optDouble(daily, "precipitation_sum", i, 0);
                        day.windMax = optDouble(daily, "wind_speed_10m_max", i, 0);
                        day.uvMax = optDouble(daily, "uv_index_max", i, -1);
                        // timeAt formats one element and gives "-" when the sunrise or sunset
                        // array is absent or shorter than time.
                        day.sunrise = timeAt(daily.optJSONArray("sunrise"), i);
                        day.sunset = timeAt(daily.optJSONArray("sunset"), i);
                        result.days.add(day);
                    }
                }
                // Only day 0 supplies the sunrise and sunset stored with the current reading; with
                // no daily rows the cache is left untouched.
                if (!result.days.isEmpty()) {
                    Day today = result.days.get(0);
                    AppPreferences.cacheWeather(context, result.temperature, result.apparent,
                            result.unit, result.condition, today.sunrise, today.sunset, result.updated);
                }
                callback.onLoaded(result);
            } catch (Exception e) {
                callback.onError("Weather response unavailable");
            }
        }, error -> callback.onError("Weather offline — internet চেক করুন"));
        queue.add(request);
    }

    /**
     * Looks up at most 15 places matching the trimmed query, so query must not be null. Results
     * are reported with Bangladesh hits first and each group kept in API order. A body without a
     * results array gives an empty list through onResults rather than an error.
     */
    public static void searchPlaces(RequestQueue queue, String query, SearchCallback callback) {
        Uri uri = Uri.parse("https://geocoding-api.open-meteo.com/v1/search").buildUpon()
                .appendQueryParameter("name", query.trim())
                .appendQueryParameter("count", "15")
                .appendQueryParameter("language", "en")
                .appendQueryParameter("format", "json")
                .build();
        StringRequest request = new StringRequest(Request.Method.GET, uri.toString(), body -> {
            try {
                JSONArray array = new JSONObject(body).optJSONArray("results");
                List<Place> bangladesh = new ArrayList<>();
                List<Place> other = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // A non-object entry is skipped instead of failing the whole list.
                        if (item == null) continue;
                        StringBuilder detail = new StringBuilder();
                        for (String key : new String[]{"admin2", "admin1", "country"}) {
                            String part = item.optString(key, "");
                            // indexOf drops a part whose text already appears in detail. For
                            // example, admin1 equal to admin2 is shown once. Because it matches
                            // substrings, "Dhaka" after "North Dhaka" is dropped too.
                            if (!part.isEmpty() && detail.indexOf(part) < 0) {
                                if (detail.length() > 0) detail.append(", ");
                                detail.append(part);
                            }
                        }
                        // A missing name becomes "Place" and missing coordinates become 0.
                        Place place = new Place(item.optString("name", "Place"), detail.toString(),
                                item.optDouble("latitude", 0), item.optDouble("longitude", 0));
                        // The country code is compared ignoring case, so "bd" also counts.
                        if ("BD".equalsIgnoreCase(item.optString("country_code", ""))) bangladesh.add(place);
                        else other.add(place);
                    }
                }
                // Places in Bangladesh are listed before all others
                bangladesh.addAll(other);
                callback.onResults(bangladesh);
            } catch (Exception e) {
                callback.onError("Search response unavailable");
            }
        }, error -> callback.onError("Search offline — internet চেক করুন"));
        queue.add(request);
    }

    /**
     * Reads element index of the named daily array. An absent array, a JSON null, or an index past
     * the end all give fallback, since isNull is true beyond the array.
     */
    private static double optDouble(JSONObject json, String name, int index, double fallback) {
        JSONArray array = json.optJSONArray(name);
        return array == null || array.isNull(index) ? fallback : array.optDouble(index, fallback);
    }

    /**
     * Integer form of optDouble with the same fallback rules; optInt truncates a decimal such as
     * 2.7 to 2.
     */
    private static int optInt(JSONObject json, String name, int index, int fallback) {
        JSONArray array = json.optJSONArray(name);
        return array == null || array.isNull(index) ? fallback : array.optInt(index, fallback);
    }

    /**
     * Wraps one element in a one-item array so firstTime's formatting serves any index; an index
     * beyond the array gives "-".
     */
    private static String timeAt(JSONArray values, int index) {
        if (values == null || values.length() <= index) return "-";
        JSONArray one = new JSONArray();
        one.put(values.optString(index, ""));
        return firstTime(one);
    }

    /**
     * Maps weather codes to an emoji using ranges like those in condition; -1 and any code outside
     * the listed ranges get a thermometer.
     */
    public static String icon(int code) {
        if (code == 0) return "☀️";
        if (code == 1 || code == 2) return "⛅";
        if (code == 3) return "☁️";
        if (code == 45 || code == 48) return "🌫️";
        if (code >= 51 && code <= 67) return "🌧️";
        if (code >= 71 && code <= 77) return "❄️";
        if (code >= 80 && code <= 82) return "🌦️";
        if (code >= 95) return "⛈️";
        return "🌡️";
    }

    /**
     * Formats the first ISO local date-time in values as 12-hour time, so an entry ending in
     * T05:48 becomes "5:48 AM". Text without 'T' is parsed whole, and unparseable time text is
     * returned unchanged. A null or empty array gives "-".
     */
    private static String firstTime(JSONArray values) {
        if (values == null || values.length() == 0) return "-";
        String value = values.optString(0, "");
        int split = value.indexOf('T');
        String time = split >= 0 ? value.substring(split + 1) : value;
        try {
            // Only the first five characters (HH:mm) are parsed, so seconds such as 05:48:30 are
            // dropped.
            Date parsed = new SimpleDateFormat("HH:mm", Locale.US).parse(
                    time.substring(0, Math.min(5, time.length())));
            return new SimpleDateFormat("h:mm a", Locale.US).format(parsed);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Groups weather codes into labels by range. -1, used throughout for missing codes, and any
     * uncovered code return the generic "Current weather".
     */
    public static String condition(int code) {
        if (code == 0) return "Clear sky";
        if (code == 1 || code == 2) return "Partly cloudy";
        if (code == 3) return "Overcast";
        if (code == 45 || code == 48) return "Fog";
        if (code >= 51 && code <= 57) return "Drizzle";
        if (code >= 61 && code <= 67) return "Rain";
        if (code >= 71 && code <= 77) return "Snow";
        if (code >= 80 && code <= 82) return "Rain showers";
        if (code >= 85 && code <= 86) return "Snow showers";
        if (code >= 95) return "Thunderstorm";
        return "Current weather";
    }
}
