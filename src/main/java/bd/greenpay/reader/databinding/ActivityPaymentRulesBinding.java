/*
 * Binds the activity_payment_rules layout to typed final fields covering radio groups, their radio
 * buttons, a text input, a progress bar and buttons, all under one LinearLayout root. inflate
 * passes its new root to bind. bind looks up each required id in alphabetical field order and
 * either returns a binding or throws, naming the first id it did not find. Radio groups and their
 * buttons are looked up independently, so each button field refers to the view itself, whichever
 * group holds it.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivityPaymentRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A RadioGroup field reports its selection through its checked id, which callers can compare
   * with getId of the matching RadioButton field below.
   */
  @NonNull
  public final RadioGroup afterAction;

  @NonNull
  public final RadioButton afterAnd;

  @NonNull
  public final RadioButton afterAuto;

  @NonNull
  public final RadioButton afterOr;

  @NonNull
  public final RadioButton afterRefund;

  @NonNull
  public final RadioButton afterReject;

  @NonNull
  public final RadioGroup afterRequired;

  @NonNull
  public final RadioButton afterReview;

  @NonNull
  public final Button resetRules;

  @NonNull
  public final TextView ruleBack;

  /**
   * An EditText, so its content is read through getText and may be empty; this class does no
   * parsing or checking of it.
   */
  @NonNull
  public final EditText ruleDays;

  @NonNull
  public final ProgressBar ruleLoader;

  @NonNull
  public final Button saveRules;

  @NonNull
  public final RadioGroup withinAction;

  @NonNull
  public final RadioButton withinAnd;

  @NonNull
  public final RadioButton withinAuto;

  @NonNull
  public final RadioButton withinOr;

  @NonNull
  public final RadioGroup withinRequired;

  @NonNull
  public final RadioButton withinReview;

  /**
   * Private; bind is the only caller and passes views already checked for null, so every public
   * field is non-null once an instance exists.
   */
  private ActivityPaymentRulesBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup afterAction, @NonNull RadioButton afterAnd,
      @NonNull RadioButton afterAuto, @NonNull RadioButton afterOr,
      @NonNull RadioButton afterRefund, @NonNull RadioButton afterReject,
      @NonNull RadioGroup afterRequired, @NonNull RadioButton afterReview,
      @NonNull Button resetRules, @NonNull TextView ruleBack, @NonNull EditText ruleDays,
      @NonNull ProgressBar ruleLoader, @NonNull Button saveRules, @NonNull RadioGroup withinAction,
      @NonNull RadioButton withinAnd, @NonNull RadioButton withinAuto, @NonNull RadioButton withinOr,
      @NonNull RadioGroup withinRequired, @NonNull RadioButton withinReview) {
    this.rootView = rootView;
    this.afterAction = afterAction;
    this.afterAnd = afterAnd;
    this.afterAuto = afterAuto;
    this.afterOr = afterOr;
    this.afterRefund = afterRefund;
    this.afterReject = afterReject;
    this.afterRequired = afterRequired;
    this.afterReview = afterReview;
    this.resetRules = resetRules;
    this.ruleBack = ruleBack;
    this.ruleDays = ruleDays;
    this.ruleLoader = ruleLoader;
    this.saveRules = saveRules;
    this.withinAction = withinAction;
    this.withinAnd = withinAnd;
    this.withinAuto = withinAuto;
    this.withinOr = withinOr;
    this.withinRequired = withinRequired;
    this.withinReview = withinReview;
  }

  /**
   * Gives back the root that bind received, typed as LinearLayout so no cast is needed by callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityPaymentRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used without a null check.
   */
  @NonNull
  public static ActivityPaymentRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so root is the layout's own root
    // and bind can cast it.
    View root = inflater.inflate(R.layout.activity_payment_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks required children in alphabetical order of field name; if afterReject and withinOr were
   * both missing, the message would name only afterReject, because the checks stop at the first
   * failure.
   */
  @NonNull
  public static ActivityPaymentRulesBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the exception below; only a run that finds
    // all nineteen children reaches the return inside it.
    missingId: {
      id = R.id.afterAction;
      RadioGroup afterAction = ViewBindings.findChildViewById(rootView, id);
      if (afterAction == null) {
        break missingId;
      }

      id = R.id.afterAnd;
      RadioButton afterAnd = ViewBindings.findChildViewById(rootView, id);
      if (afterAnd == null) {
        break missingId;
      }

      id = R.id.afterAuto;
      RadioButton afterAuto = ViewBindings.findChildViewById(rootView, id);
      if (afterAuto == null) {
        break missingId;
      }

      id = R.id.afterOr;
      RadioButton afterOr = ViewBindings.findChildViewById(rootView, id);
      if (afterOr == null) {
        break missingId;
      }

      id = R.id.afterRefund;
      RadioButton afterRefund = ViewBindings.findChildViewById(rootView, id);
      if (afterRefund == null) {
        break missingId;
      }

      id = R.id.afterReject;
      RadioButton afterReject = ViewBindings.findChildViewById(rootView, id);
      if (afterReject == null) {
        break missingId;
      }

      id = R.id.afterRequired;
      RadioGroup afterRequired = ViewBindings.findChildViewById(rootView, id);
      if (afterRequired == null) {
        break missingId;
      }

      id = R.id.afterReview;
      RadioButton afterReview = ViewBindings.findChildViewById(rootView, id);
      if (afterReview == null) {
        break missingId;
      }

      id = R.id.resetRules;
      Button resetRules = ViewBindings.findChildViewById(rootView, id);
      if (resetRules == null) {
        break missingId;
      }

      id = R.id.ruleBack;
      TextView ruleBack = ViewBindings.findChildViewById(rootView, id);
      if (ruleBack == null) {
        break missingId;
      }

      id = R.id.ruleDays;
      EditText ruleDays = ViewBindings.findChildViewById(rootView, id);
      if (ruleDays == null) {
        break missingId;
      }

      id = R.id.ruleLoader;
      ProgressBar ruleLoader = ViewBindings.findChildViewById(rootView, id);
      if (ruleLoader == null) {
        break missingId;
      }

      id = R.id.saveRules;
      Button saveRules = ViewBindings.findChildViewById(rootView, id);
      if (saveRules == null) {
        break missingId;
      }

      id = R.id.withinAction;
      RadioGroup withinAction = ViewBindings.findChildViewById(rootView, id);
      if (withinAction == null) {
        break missingId;
      }

      id = R.id.withinAnd;
      RadioButton withinAnd = ViewBindings.findChildViewById(rootView, id);
      if (withinAnd == null) {
        break missingId;
      }

      id = R.id.withinAuto;
      RadioButton withinAuto = ViewBindings.findChildViewById(rootView, id);
      if (withinAuto == null) {
        break missingId;
      }

      id = R.id.withinOr;
      RadioButton withinOr = ViewBindings.findChildViewById(rootView, id);
      if (withinOr == null) {
        break missingId;
      }

      id = R.id.withinRequired;
      RadioGroup withinRequired = ViewBindings.findChildViewById(rootView, id);
      if (withinRequired == null) {
        break missingId;
      }

      id = R.id.withinReview;
      RadioButton withinReview = ViewBindings.findChildViewById(rootView, id);
      if (withinReview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound tree's root is not a LinearLayout.
      return new ActivityPaymentRulesBinding((LinearLayout) rootView, afterAction, afterAnd,
          afterAuto, afterOr, afterRefund, afterReject, afterRequired, afterReview, resetRules,
          ruleBack, ruleDays, ruleLoader, saveRules, withinAction, withinAnd, withinAuto, withinOr,
          withinRequired, withinReview);
    }
    // Turns the failed id back into its resource name, so the message shows which view was absent
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
