/*
 * Inflates the activity_settings layout and exposes nineteen of its child views as typed, non-null
 * public fields: switches, spinners, buttons, text views and two nested LinearLayouts. Callers
 * obtain a binding from inflate, which builds the tree, or from bind, which wraps an existing
 * tree, and then read the fields to wire up listeners and show values. bind checks every id before
 * the private constructor runs, and it throws at the first id that is absent. A binding therefore
 * either holds all nineteen views or is never created, and each field stays pointed at the same
 * tree for the binding's lifetime.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view field is public and final. Callers read them directly, and none can be swapped for
   * a view from a different tree after construction.
   */
  @NonNull
  public final Switch autoStartSwitch;

  @NonNull
  public final TextView helpLineValue;

  @NonNull
  public final Switch notificationSoundSwitch;

  @NonNull
  public final TextView quietEndValue;

  @NonNull
  public final LinearLayout quietHoursContainer;

  @NonNull
  public final Switch quietHoursSwitch;

  @NonNull
  public final TextView quietStartValue;

  @NonNull
  public final Switch reviewNotificationSwitch;

  @NonNull
  public final TextView settingsBack;

  @NonNull
  public final Button settingsBattery;

  @NonNull
  public final Button settingsPassword;

  @NonNull
  public final Button settingsPermissions;

  @NonNull
  public final Button settingsWebsite;

  @NonNull
  public final Button settingsWhatsApp;

  @NonNull
  public final Button testNotificationSound;

  @NonNull
  public final Spinner weatherCitySpinner;

  @NonNull
  public final Switch weatherEnabledSwitch;

  @NonNull
  public final LinearLayout weatherOptionsContainer;

  @NonNull
  public final Spinner weatherUnitSpinner;

  /**
   * Private, so each instance comes from bind, and every argument has already been checked for
   * null there.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Switch autoStartSwitch,
      @NonNull TextView helpLineValue, @NonNull Switch notificationSoundSwitch,
      @NonNull TextView quietEndValue, @NonNull LinearLayout quietHoursContainer,
      @NonNull Switch quietHoursSwitch, @NonNull TextView quietStartValue,
      @NonNull Switch reviewNotificationSwitch, @NonNull TextView settingsBack,
      @NonNull Button settingsBattery, @NonNull Button settingsPassword,
      @NonNull Button settingsPermissions, @NonNull Button settingsWebsite,
      @NonNull Button settingsWhatsApp, @NonNull Button testNotificationSound,
      @NonNull Spinner weatherCitySpinner, @NonNull Switch weatherEnabledSwitch,
      @NonNull LinearLayout weatherOptionsContainer, @NonNull Spinner weatherUnitSpinner) {
    this.rootView = rootView;
    this.autoStartSwitch = autoStartSwitch;
    this.helpLineValue = helpLineValue;
    this.notificationSoundSwitch = notificationSoundSwitch;
    this.quietEndValue = quietEndValue;
    this.quietHoursContainer = quietHoursContainer;
    this.quietHoursSwitch = quietHoursSwitch;
    this.quietStartValue = quietStartValue;
    this.reviewNotificationSwitch = reviewNotificationSwitch;
    this.settingsBack = settingsBack;
    this.settingsBattery = settingsBattery;
    this.settingsPassword = settingsPassword;
    this.settingsPermissions = settingsPermissions;
    this.settingsWebsite = settingsWebsite;
    this.settingsWhatsApp = settingsWhatsApp;
    this.testNotificationSound = testNotificationSound;
    this.weatherCitySpinner = weatherCitySpinner;
    this.weatherEnabledSwitch = weatherEnabledSwitch;
    this.weatherOptionsContainer = weatherOptionsContainer;
    this.weatherUnitSpinner = weatherUnitSpinner;
  }

  /**
   * Returns the same LinearLayout that bind received, which is the view an activity would pass to
   * setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent there is nothing to attach to and nothing to build layout params from, so
   * the layout_ attributes on the root element have no effect.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because attaching through inflate would make it return
    // the parent instead of the layout's root. Attaching is done by hand on the next lines, so
    // bind always receives the root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Needs a non-null parent; passing true with a null parent throws a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the nineteen ids in alphabetical order of their field names and returns a binding
   * only if every one is found. A missing id ends the search at once, so the lookups after it are
   * never run.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path below, and
    // id still holds the value that failed. For example, if quietEndValue and weatherUnitSpinner
    // are both absent, the break happens at quietEndValue, so only that id reaches the message.
    missingId: {
      id = R.id.autoStartSwitch;
      // The result is cast to the type of the local variable, so a view that has this id but is
      // not a Switch throws a ClassCastException here, not through the null path.
      Switch autoStartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoStartSwitch == null) {
        break missingId;
      }

      id = R.id.helpLineValue;
      TextView helpLineValue = ViewBindings.findChildViewById(rootView, id);
      if (helpLineValue == null) {
        break missingId;
      }

      id = R.id.notificationSoundSwitch;
      Switch notificationSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSoundSwitch == null) {
        break missingId;
      }

      id = R.id.quietEndValue;
      TextView quietEndValue = ViewBindings.findChildViewById(rootView, id);
      if (quietEndValue == null) {
        break missingId;
      }

      id = R.id.quietHoursContainer;
      LinearLayout quietHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (quietHoursContainer == null) {
        break missingId;
      }

      id = R.id.quietHoursSwitch;
      Switch quietHoursSwitch = ViewBindings.findChildViewById(rootView, id);
      if (quietHoursSwitch == null) {
        break missingId;
      }

      id = R.id.quietStartValue;
      TextView quietStartValue = ViewBindings.findChildViewById(rootView, id);
      if (quietStartValue == null) {
        break missingId;
      }

      id = R.id.reviewNotificationSwitch;
      Switch reviewNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (reviewNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.settingsBack;
      TextView settingsBack = ViewBindings.findChildViewById(rootView, id);
      if (settingsBack == null) {
        break missingId;
      }

      id = R.id.settingsBattery;
      Button settingsBattery = ViewBindings.findChildViewById(rootView, id);
      if (settingsBattery == null) {
        break missingId;
      }

      id = R.id.settingsPassword;
      Button settingsPassword = ViewBindings.findChildViewById(rootView, id);
      if (settingsPassword == null) {
        break missingId;
      }

      id = R.id.settingsPermissions;
      Button settingsPermissions = ViewBindings.findChildViewById(rootView, id);
      if (settingsPermissions == null) {
        break missingId;
      }

      id = R.id.settingsWebsite;
      Button settingsWebsite = ViewBindings.findChildViewById(rootView, id);
      if (settingsWebsite == null) {
        break missingId;
      }

      id = R.id.settingsWhatsApp;
      Button settingsWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsWhatsApp == null) {
        break missingId;
      }

      id = R.id.testNotificationSound;
      Button testNotificationSound = ViewBindings.findChildViewById(rootView, id);
      if (testNotificationSound == null) {
        break missingId;
      }

      id = R.id.weatherCitySpinner;
      Spinner weatherCitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (weatherCitySpinner == null) {
        break missingId;
      }

      id = R.id.weatherEnabledSwitch;
      Switch weatherEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weatherEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.weatherOptionsContainer;
      LinearLayout weatherOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherOptionsContainer == null) {
        break missingId;
      }

      id = R.id.weatherUnitSpinner;
      Spinner weatherUnitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (weatherUnitSpinner == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws even after all nineteen
      // lookups have succeeded.
      return new ActivitySettingsBinding((LinearLayout) rootView, autoStartSwitch, helpLineValue,
          notificationSoundSwitch, quietEndValue, quietHoursContainer, quietHoursSwitch,
          quietStartValue, reviewNotificationSwitch, settingsBack, settingsBattery,
          settingsPassword, settingsPermissions, settingsWebsite, settingsWhatsApp,
          testNotificationSound, weatherCitySpinner, weatherEnabledSwitch, weatherOptionsContainer,
          weatherUnitSpinner);
    }
    // Turns the failing numeric id into a readable name such as package:id/quietEndValue for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing instead of returning null, so the @NonNull return and
    // fields stay true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
