/*
 * Binds the settings screen to stored preferences. Each switch and spinner is filled from
 * AppPreferences when the screen opens and writes any change back at once, with no separate save
 * step. The quiet hours and weather switches also show or hide their option panels. Quiet times
 * are stored as minutes since midnight, edited with a time picker and shown in 12-hour form. The
 * other rows open the weather screen, external links, system permission and battery settings, and
 * a web page for changing the password.
 */
package bd.greenpay.reader;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Kept as fields because pickQuietTime and renderQuietTimes update them outside onCreate.
     */
    private TextView quietStartValue;
    private TextView quietEndValue;
    private View quietHoursContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);
        findViewById(R.id.settingsBack).setOnClickListener(v -> finish());

        Switch notification = findViewById(R.id.reviewNotificationSwitch);
        // Each switch gets its stored state before its listener is attached, so restoring the
        // state does not write it back or, for auto start, start the service.
        notification.setChecked(AppPreferences.notificationsEnabled(this));
        notification.setOnCheckedChangeListener((button, isChecked) -> AppPreferences.setNotificationsEnabled(this, isChecked));

        Switch sound = findViewById(R.id.notificationSoundSwitch);
        sound.setChecked(AppPreferences.notificationSoundEnabled(this));
        sound.setOnCheckedChangeListener((button, isChecked) -> AppPreferences.setNotificationSoundEnabled(this, isChecked));

        Switch quietHours = findViewById(R.id.quietHoursSwitch);
        quietHoursContainer = findViewById(R.id.quietHoursContainer);
        quietStartValue = findViewById(R.id.quietStartValue);
        quietEndValue = findViewById(R.id.quietEndValue);
        quietHours.setChecked(AppPreferences.quietHoursEnabled(this));
        quietHoursContainer.setVisibility(quietHours.isChecked() ? View.VISIBLE : View.GONE);
        quietHours.setOnCheckedChangeListener((button, isChecked) -> {
            AppPreferences.setQuietHoursEnabled(this, isChecked);
            quietHoursContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        quietStartValue.setOnClickListener(v -> pickQuietTime(true));
        quietEndValue.setOnClickListener(v -> pickQuietTime(false));
        renderQuietTimes();

        findViewById(R.id.testNotificationSound)
                .setOnClickListener(v -> NotificationHelper.showTestSound(this));

        Switch autoStart = findViewById(R.id.autoStartSwitch);
        autoStart.setChecked(AppPreferences.autoStartEnabled(this));
        autoStart.setOnCheckedChangeListener((button, isChecked) -> {
            AppPreferences.setAutoStartEnabled(this, isChecked);
            // Turning the switch off only stores the flag; nothing here stops the service.
            if (isChecked) MyBackgroundService.start(this);
        });

        Switch weather = findViewById(R.id.weatherEnabledSwitch);
        Spinner district = findViewById(R.id.weatherCitySpinner);
        Spinner unit = findViewById(R.id.weatherUnitSpinner);
        View weatherOptions = findViewById(R.id.weatherOptionsContainer);

        district.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                BangladeshDistricts.displayNames()));
        district.setSelection(BangladeshDistricts.indexOf(AppPreferences.weatherLocationName(this)));
        // Ignores the first callback, which comes from the initial selection above.
        final boolean[] districtReady = {false};

        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!districtReady[0]) {
                    districtReady[0] = true;
                    return;
                }
                // The position indexes BangladeshDistricts.ALL, so displayNames must list the
                // districts in the same order.
                BangladeshDistricts.District selected = BangladeshDistricts.ALL[position];
                // Picking the district that is already stored, compared without case, writes
                // nothing, so the device-location setting stays as it is.
                if (selected.english.equalsIgnoreCase(AppPreferences.weatherLocationName(SettingsActivity.this))) return;
                AppPreferences.setWeatherLocation(SettingsActivity.this,
                        selected.english, selected.latitude, selected.longitude);
                // Choosing a district by hand turns off the use of the device location.
                AppPreferences.setWeatherUseDeviceLocation(SettingsActivity.this, false);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        String[] units = {"Celsius (°C)", "Fahrenheit (°F)"};
        unit.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                units));
        // Index 1 is Fahrenheit; any other stored value shows Celsius, and the listener below
        // stores whichever of the two is selected.
        unit.setSelection("fahrenheit".equals(AppPreferences.weatherUnit(this)) ? 1 : 0);
        unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.setWeatherUnit(SettingsActivity.this,
                        position == 1 ? "fahrenheit" : "celsius");
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The extra weather button is added only when the options container can hold child views.
        if (weatherOptions instanceof ViewGroup) {
            Button more = Ui.outlinedActionButton(this, "My Location / Search / 7-day forecast");
            more.setOnClickListener(v -> startActivity(new Intent(this, WeatherActivity.class)));
            ((ViewGroup) weatherOptions).addView(more);
        }

        weather.setChecked(AppPreferences.weatherEnabled(this));
        weatherOptions.setVisibility(weather.isChecked() ? View.VISIBLE : View.GONE);
        weather.setOnCheckedChangeListener((button, isChecked) -> {
            AppPreferences.setWeatherEnabled(this, isChecked);
            weatherOptions.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        ((TextView) findViewById(R.id.helpLineValue)).setText(AppConfig.HELP_LINE);
        findViewById(R.id.settingsWhatsApp).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + AppConfig.WHATSAPP_NUMBER))));
        findViewById(R.id.settingsWebsite).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.WEBSITE_URL))));
        findViewById(R.id.settingsPermissions).setOnClickListener(v -> startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))));
        findViewById(R.id.settingsBattery).setOnClickListener(v -> {
            try {
                // Asks for this package's battery exemption. If starting that screen throws, the
                // general battery optimization list opens instead.
                startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + getPackageName())));
            } catch (Exception ignored) {
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });
        findViewById(R.id.settingsPassword).setOnClickListener(v -> {
            // Password changes happen in WebPortalActivity, which gets the page title and the
            // profile URL through the "title" and "url" extras.
            Intent passwordIntent = new Intent(this, WebPortalActivity.class);
            passwordIntent.putExtra("title", "Change Password");
            passwordIntent.putExtra("url", AppConfig.PROFILE_URL);
            startActivity(passwordIntent);
        });
    }

    /**
     * Opens a 12-hour picker at the stored time, e.g. 1350 minutes gives hour 22 and minute 30. On
     * confirm, both stored values are read again, only the edited one is replaced, and the pair is
     * saved together before the labels are redrawn.
     */
    private void pickQuietTime(boolean start) {
        int minutes = start ? AppPreferences.quietStartMinutes(this) : AppPreferences.quietEndMinutes(this);
        int hour = minutes / 60;
        int minute = minutes % 60;
        new TimePickerDialog(this, (view, selectedHour, selectedMinute) -> {
            int startMinutes = AppPreferences.quietStartMinutes(this);
            int endMinutes = AppPreferences.quietEndMinutes(this);
            if (start) startMinutes = selectedHour * 60 + selectedMinute;
            else endMinutes = selectedHour * 60 + selectedMinute;
            AppPreferences.setQuietHours(this, startMinutes, endMinutes);
            renderQuietTimes();
        }, hour, minute, false).show();
    }

    private void renderQuietTimes() {
        quietStartValue.setText("Start " + formatMinutes(AppPreferences.quietStartMinutes(this)));
        quietEndValue.setText("End " + formatMinutes(AppPreferences.quietEndMinutes(this)));
    }

    /**
     * Takes the current date with hour and minute replaced and formats only the time, e.g. 75
     * gives "1:15 AM". Locale.US keeps the AM/PM markers in English on any device locale.
     */
    private String formatMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return new SimpleDateFormat("h:mm a", Locale.US).format(calendar.getTime());
    }
}
