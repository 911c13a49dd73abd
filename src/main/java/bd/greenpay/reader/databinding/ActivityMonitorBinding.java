/*
 * Wraps the activity_monitor layout so callers reach its views through typed final fields instead
 * of repeated id lookups. A caller either inflates the layout, which then passes the new root to
 * bind, or calls bind on a view tree it already has. bind looks up each required child id in turn
 * and either builds the binding or throws, naming the first id it could not find. The root must be
 * a LinearLayout, and once the binding is built its references never change.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivityMonitorBinding implements ViewBinding {
  /**
   * Layout root, kept private and exposed only through getRoot, so the ViewBinding contract
   * returns the same object the caller places on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set once in the constructor from a lookup in bind that has already
   * rejected null, so code holding a built binding can use any field without a null check.
   */
  @NonNull
  public final TextView monitorApi;

  @NonNull
  public final LinearLayout monitorAttemptContainer;

  @NonNull
  public final TextView monitorBack;

  @NonNull
  public final TextView monitorBattery;

  @NonNull
  public final Button monitorBatterySettings;

  @NonNull
  public final TextView monitorBlocked;

  @NonNull
  public final LinearLayout monitorCheckoutContainer;

  @NonNull
  public final TextView monitorCompleted;

  @NonNull
  public final TextView monitorDevice;

  @NonNull
  public final TextView monitorGateway;

  @NonNull
  public final TextView monitorHealthBadge;

  @NonNull
  public final Button monitorLiveSite;

  @NonNull
  public final ProgressBar monitorLoader;

  @NonNull
  public final TextView monitorNotificationPermission;

  @NonNull
  public final TextView monitorPending;

  @NonNull
  public final Button monitorPermissionSettings;

  @NonNull
  public final TextView monitorQueue;

  @NonNull
  public final TextView monitorRefresh;

  @NonNull
  public final Button monitorRetry;

  @NonNull
  public final TextView monitorReview;

  @NonNull
  public final TextView monitorRules;

  @NonNull
  public final TextView monitorSmsPermission;

  @NonNull
  public final TextView monitorSummary;

  @NonNull
  public final TextView monitorTotal;

  /**
   * Private, so the only way to obtain an instance is through bind, which ensures every argument
   * was found in the tree; arguments follow the same alphabetical order as the lookups.
   */
  private ActivityMonitorBinding(@NonNull LinearLayout rootView, @NonNull TextView monitorApi,
      @NonNull LinearLayout monitorAttemptContainer, @NonNull TextView monitorBack,
      @NonNull TextView monitorBattery, @NonNull Button monitorBatterySettings,
      @NonNull TextView monitorBlocked, @NonNull LinearLayout monitorCheckoutContainer,
      @NonNull TextView monitorCompleted, @NonNull TextView monitorDevice,
      @NonNull TextView monitorGateway, @NonNull TextView monitorHealthBadge,
      @NonNull Button monitorLiveSite, @NonNull ProgressBar monitorLoader,
      @NonNull TextView monitorNotificationPermission, @NonNull TextView monitorPending,
      @NonNull Button monitorPermissionSettings, @NonNull TextView monitorQueue,
      @NonNull TextView monitorRefresh, @NonNull Button monitorRetry, @NonNull TextView monitorReview,
      @NonNull TextView monitorRules, @NonNull TextView monitorSmsPermission,
      @NonNull TextView monitorSummary, @NonNull TextView monitorTotal) {
    this.rootView = rootView;
    this.monitorApi = monitorApi;
    this.monitorAttemptContainer = monitorAttemptContainer;
    this.monitorBack = monitorBack;
    this.monitorBattery = monitorBattery;
    this.monitorBatterySettings = monitorBatterySettings;
    this.monitorBlocked = monitorBlocked;
    this.monitorCheckoutContainer = monitorCheckoutContainer;
    this.monitorCompleted = monitorCompleted;
    this.monitorDevice = monitorDevice;
    this.monitorGateway = monitorGateway;
    this.monitorHealthBadge = monitorHealthBadge;
    this.monitorLiveSite = monitorLiveSite;
    this.monitorLoader = monitorLoader;
    this.monitorNotificationPermission = monitorNotificationPermission;
    this.monitorPending = monitorPending;
    this.monitorPermissionSettings = monitorPermissionSettings;
    this.monitorQueue = monitorQueue;
    this.monitorRefresh = monitorRefresh;
    this.monitorRetry = monitorRetry;
    this.monitorReview = monitorReview;
    this.monitorRules = monitorRules;
    this.monitorSmsPermission = monitorSmsPermission;
    this.monitorSummary = monitorSummary;
    this.monitorTotal = monitorTotal;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout rather than the interface's View, so
   * callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching, leaving the caller to
   * place the returned root, for example by passing getRoot to an activity's setContentView.
   */
  @NonNull
  public static ActivityMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is dereferenced
   * directly; with a null parent the root is inflated without layout parameters from a parent.
   */
  @NonNull
  public static ActivityMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false: the parent still supplies layout parameters, but
    // the inflater returns the layout's own root instead of the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.activity_monitor, parent, false);
    // Attaching here, after inflation, gives the same end result as letting the inflater attach,
    // while root still refers to the inflated layout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child by id, checking them in alphabetical order of field name, and stops at
   * the first one that is absent; if both monitorBack and monitorQueue were missing, only
   * monitorBack would be reported. A child whose view type differs from its field type fails with
   * ClassCastException rather than with this method's own message.
   */
  @NonNull
  public static ActivityMonitorBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break, while a
    // complete run returns from inside it and never reaches the code after it.
    missingId: {
      id = R.id.monitorApi;
      TextView monitorApi = ViewBindings.findChildViewById(rootView, id);
      if (monitorApi == null) {
        break missingId;
      }

      id = R.id.monitorAttemptContainer;
      LinearLayout monitorAttemptContainer = ViewBindings.findChildViewById(rootView, id);
      if (monitorAttemptContainer == null) {
        break missingId;
      }

      id = R.id.monitorBack;
      TextView monitorBack = ViewBindings.findChildViewById(rootView, id);
      if (monitorBack == null) {
        break missingId;
      }

      id = R.id.monitorBattery;
      TextView monitorBattery = ViewBindings.findChildViewById(rootView, id);
      if (monitorBattery == null) {
        break missingId;
      }

      id = R.id.monitorBatterySettings;
      Button monitorBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (monitorBatterySettings == null) {
        break missingId;
      }

      id = R.id.monitorBlocked;
      TextView monitorBlocked = ViewBindings.findChildViewById(rootView, id);
      if (monitorBlocked == null) {
        break missingId;
      }

      id = R.id.monitorCheckoutContainer;
      LinearLayout monitorCheckoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (monitorCheckoutContainer == null) {
        break missingId;
      }

      id = R.id.monitorCompleted;
      TextView monitorCompleted = ViewBindings.findChildViewById(rootView, id);
      if (monitorCompleted == null) {
        break missingId;
      }

      id = R.id.monitorDevice;
      TextView monitorDevice = ViewBindings.findChildViewById(rootView, id);
      if (monitorDevice == null) {
        break missingId;
      }

      id = R.id.monitorGateway;
      TextView monitorGateway = ViewBindings.findChildViewById(rootView, id);
      if (monitorGateway == null) {
        break missingId;
      }

      id = R.id.monitorHealthBadge;
      TextView monitorHealthBadge = ViewBindings.findChildViewById(rootView, id);
      if (monitorHealthBadge == null) {
        break missingId;
      }

      id = R.id.monitorLiveSite;
      Button monitorLiveSite = ViewBindings.findChildViewById(rootView, id);
      if (monitorLiveSite == null) {
        break missingId;
      }

      id = R.id.monitorLoader;
      ProgressBar monitorLoader = ViewBindings.findChildViewById(rootView, id);
      if (monitorLoader == null) {
        break missingId;
      }

      id = R.id.monitorNotificationPermission;
      TextView monitorNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (monitorNotificationPermission == null) {
        break missingId;
      }

      id = R.id.monitorPending;
      TextView monitorPending = ViewBindings.findChildViewById(rootView, id);
      if (monitorPending == null) {
        break missingId;
      }

      id = R.id.monitorPermissionSettings;
      Button monitorPermissionSettings = ViewBindings.findChildViewById(rootView, id);
      if (monitorPermissionSettings == null) {
        break missingId;
      }

      id = R.id.monitorQueue;
      TextView monitorQueue = ViewBindings.findChildViewById(rootView, id);
      if (monitorQueue == null) {
        break missingId;
      }

      id = R.id.monitorRefresh;
      TextView monitorRefresh = ViewBindings.findChildViewById(rootView, id);
      if (monitorRefresh == null) {
        break missingId;
      }

      id = R.id.monitorRetry;
      Button monitorRetry = ViewBindings.findChildViewById(rootView, id);
      if (monitorRetry == null) {
        break missingId;
      }

      id = R.id.monitorReview;
      TextView monitorReview = ViewBindings.findChildViewById(rootView, id);
      if (monitorReview == null) {
        break missingId;
      }

      id = R.id.monitorRules;
      TextView monitorRules = ViewBindings.findChildViewById(rootView, id);
      if (monitorRules == null) {
        break missingId;
      }

      id = R.id.monitorSmsPermission;
      TextView monitorSmsPermission = ViewBindings.findChildViewById(rootView, id);
      if (monitorSmsPermission == null) {
        break missingId;
      }

      id = R.id.monitorSummary;
      TextView monitorSummary = ViewBindings.findChildViewById(rootView, id);
      if (monitorSummary == null) {
        break missingId;
      }

      id = R.id.monitorTotal;
      TextView monitorTotal = ViewBindings.findChildViewById(rootView, id);
      if (monitorTotal == null) {
        break missingId;
      }

      // The cast assumes the root of the bound tree is a LinearLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new ActivityMonitorBinding((LinearLayout) rootView, monitorApi,
          monitorAttemptContainer, monitorBack, monitorBattery, monitorBatterySettings,
          monitorBlocked, monitorCheckoutContainer, monitorCompleted, monitorDevice, monitorGateway,
          monitorHealthBadge, monitorLiveSite, monitorLoader, monitorNotificationPermission,
          monitorPending, monitorPermissionSettings, monitorQueue, monitorRefresh, monitorRetry,
          monitorReview, monitorRules, monitorSmsPermission, monitorSummary, monitorTotal);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing monitorTotal
    // would appear in the message with an id/monitorTotal entry rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing required view fail at bind time, not later when a field would
    // be read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
