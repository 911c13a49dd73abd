/*
 * Holds direct references to the required views of the activity_calculator layout, so callers
 * reach them without repeated ID lookups. The two inflate methods build the view tree from
 * R.layout.activity_calculator and pass its root to bind. bind looks up 44 child views by ID in a
 * fixed order and passes them, with the root, to the private constructor. A binding therefore
 * exists only when every lookup has succeeded. Every field is final, so the object never changes
 * after construction and refers to the same view objects as the inflated tree.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads end in
 * bind, so every path applies the same null checks.
 */
public final class ActivityCalculatorBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; bind casts the given root to that type, and getRoot is
   * the only way out.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * calc0 through calc9 are ten Button fields looked up under matching IDs. Like every public view
   * field here, each is final and is set to a non-null view found under rootView.
   */
  @NonNull
  public final Button calc0;

  @NonNull
  public final Button calc1;

  @NonNull
  public final Button calc2;

  @NonNull
  public final Button calc3;

  @NonNull
  public final Button calc4;

  @NonNull
  public final Button calc5;

  @NonNull
  public final Button calc6;

  @NonNull
  public final Button calc7;

  @NonNull
  public final Button calc8;

  @NonNull
  public final Button calc9;

  @NonNull
  public final Button calcAdd;

  @NonNull
  public final Button calcBackspace;

  @NonNull
  public final Button calcClear;

  @NonNull
  public final Button calcCopyGeneral;

  /**
   * The display and expression fields are plain TextViews, while most key fields in this group are
   * Buttons; each field's declared type must match the view that the layout puts at that ID.
   */
  @NonNull
  public final TextView calcDisplay;

  @NonNull
  public final Button calcDivide;

  @NonNull
  public final Button calcDot;

  /**
   * The only key declared as MaterialButton rather than Button, so the layout must place a
   * MaterialButton, or a subclass of it, at R.id.calcEquals.
   */
  @NonNull
  public final MaterialButton calcEquals;

  @NonNull
  public final TextView calcExpression;

  @NonNull
  public final Button calcMultiply;

  @NonNull
  public final Button calcPercent;

  @NonNull
  public final Button calcSign;

  @NonNull
  public final Button calcSubtract;

  @NonNull
  public final TextView calculatorBack;

  /**
   * Holds the TabLayout itself. Nothing in this class links tabs to the panels; that wiring, if
   * any, is done by whoever uses the binding.
   */
  @NonNull
  public final TabLayout calculatorTabs;

  @NonNull
  public final EditText currencyAmount;

  @NonNull
  public final Button currencyCopy;

  @NonNull
  public final TextView currencyFormula;

  @NonNull
  public final Spinner currencyFromSpinner;

  @NonNull
  public final TextView currencyLiveRate;

  /**
   * One of three ScrollView fields, with generalCalculatorPanel and percentagePanel. All three
   * come from the same root, so they can be shown or hidden independently while sharing one tree.
   */
  @NonNull
  public final ScrollView currencyPanel;

  @NonNull
  public final TextView currencyRateStatus;

  @NonNull
  public final Button currencyRefresh;

  @NonNull
  public final TextView currencyResult;

  @NonNull
  public final TextView currencySwap;

  @NonNull
  public final Spinner currencyToSpinner;

  @NonNull
  public final ScrollView generalCalculatorPanel;

  @NonNull
  public final TextView percentageAddResult;

  @NonNull
  public final EditText percentageAmount;

  @NonNull
  public final Button percentageCopy;

  @NonNull
  public final ScrollView percentagePanel;

  @NonNull
  public final EditText percentageRate;

  @NonNull
  public final TextView percentageSubtractResult;

  @NonNull
  public final TextView percentageValue;

  private ActivityCalculatorBinding(@NonNull LinearLayout rootView, @NonNull Button calc0,
      @NonNull Button calc1, @NonNull Button calc2, @NonNull Button calc3, @NonNull Button calc4,
      @NonNull Button calc5, @NonNull Button calc6, @NonNull Button calc7, @NonNull Button calc8,
      @NonNull Button calc9, @NonNull Button calcAdd, @NonNull Button calcBackspace,
      @NonNull Button calcClear, @NonNull Button calcCopyGeneral, @NonNull TextView calcDisplay,
      @NonNull Button calcDivide, @NonNull Button calcDot, @NonNull MaterialButton calcEquals,
      @NonNull TextView calcExpression, @NonNull Button calcMultiply, @NonNull Button calcPercent,
      @NonNull Button calcSign, @NonNull Button calcSubtract, @NonNull TextView calculatorBack,
      @NonNull TabLayout calculatorTabs, @NonNull EditText currencyAmount,
      @NonNull Button currencyCopy, @NonNull TextView currencyFormula,
      @NonNull Spinner currencyFromSpinner, @NonNull TextView currencyLiveRate,
      @NonNull ScrollView currencyPanel, @NonNull TextView currencyRateStatus,
      @NonNull Button currencyRefresh, @NonNull TextView currencyResult,
      @NonNull TextView currencySwap, @NonNull Spinner currencyToSpinner,
      @NonNull ScrollView generalCalculatorPanel, @NonNull TextView percentageAddResult,
      @NonNull EditText percentageAmount, @NonNull Button percentageCopy,
      @NonNull ScrollView percentagePanel, @NonNull EditText percentageRate,
      @NonNull TextView percentageSubtractResult, @NonNull TextView percentageValue) {
    this.rootView = rootView;
    this.calc0 = calc0;
    this.calc1 = calc1;
    this.calc2 = calc2;
    this.calc3 = calc3;
    this.calc4 = calc4;
    this.calc5 = calc5;
    this.calc6 = calc6;
    this.calc7 = calc7;
    this.calc8 = calc8;
    this.calc9 = calc9;
    this.calcAdd = calcAdd;
    this.calcBackspace = calcBackspace;
    this.calcClear = calcClear;
    this.calcCopyGeneral = calcCopyGeneral;
    this.calcDisplay = calcDisplay;
    this.calcDivide = calcDivide;
    this.calcDot = calcDot;
    this.calcEquals = calcEquals;
    this.calcExpression = calcExpression;
    this.calcMultiply = calcMultiply;
    this.calcPercent = calcPercent;
    this.calcSign = calcSign;
    this.calcSubtract = calcSubtract;
    this.calculatorBack = calculatorBack;
    this.calculatorTabs = calculatorTabs;
    this.currencyAmount = currencyAmount;
    this.currencyCopy = currencyCopy;
    this.currencyFormula = currencyFormula;
    this.currencyFromSpinner = currencyFromSpinner;
    this.currencyLiveRate = currencyLiveRate;
    this.currencyPanel = currencyPanel;
    this.currencyRateStatus = currencyRateStatus;
    this.currencyRefresh = currencyRefresh;
    this.currencyResult = currencyResult;
    this.currencySwap = currencySwap;
    this.currencyToSpinner = currencyToSpinner;
    this.generalCalculatorPanel = generalCalculatorPanel;
    this.percentageAddResult = percentageAddResult;
    this.percentageAmount = percentageAmount;
    this.percentageCopy = percentageCopy;
    this.percentagePanel = percentagePanel;
    this.percentageRate = percentageRate;
    this.percentageSubtractResult = percentageSubtractResult;
    this.percentageValue = percentageValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, LayoutInflater gives the root no
   * layout parameters from a parent, so the layout_ attributes on the root element are ignored.
   */
  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form, so both entry points share one inflate-then-bind path.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced with addView.
   * When it is false, parent may be null and is used only to produce layout parameters.
   */
  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when the caller wants the view attached. With true,
    // LayoutInflater would return parent instead of the inflated view, and bind would then search
    // the wrong root.
    View root = inflater.inflate(R.layout.activity_calculator, parent, false);
    if (attachToParent) {
      // Attaching is done here after inflation. The root has already received layout parameters
      // from parent in the previous call, so addView keeps them.
      parent.addView(root);
    }
    // The inflated root is what bind casts to LinearLayout; it is never parent, whether or not the
    // view was attached.
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere. Its children must carry all 44 IDs with compatible
   * view types, and the root itself must be a LinearLayout, or the call throws.
   */
  @NonNull
  public static ActivityCalculatorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its ID in id.
    int id;
    // A labeled block used as a single exit for failure: each failed lookup breaks to the code
    // after the block instead of repeating the throw 44 times. Only the return at its end escapes
    // normally.
    missingId: {
      // The order of these lookups decides which ID is reported. If both calcDisplay and
      // percentageValue are absent, the calcDisplay check comes first, so the error names
      // calcDisplay and percentageValue is never looked up.
      id = R.id.calc0;
      // findChildViewById is generic, and the assignment type fixes what is expected. A view that
      // exists with an incompatible class gives a ClassCastException here, not the missing-view
      // error.
      Button calc0 = ViewBindings.findChildViewById(rootView, id);
      if (calc0 == null) {
        break missingId;
      }

      id = R.id.calc1;
      Button calc1 = ViewBindings.findChildViewById(rootView, id);
      if (calc1 == null) {
        break missingId;
      }

      id = R.id.calc2;
      Button calc2 = ViewBindings.findChildViewById(rootView, id);
      if (calc2 == null) {
        break missingId;
      }

      id = R.id.calc3;
      Button calc3 = ViewBindings.findChildViewById(rootView, id);
      if (calc3 == null) {
        break missingId;
      }

      id = R.id.calc4;
      Button calc4 = ViewBindings.findChildViewById(rootView, id);
      if (calc4 == null) {
        break missingId;
      }

      id = R.id.calc5;
      Button calc5 = ViewBindings.findChildViewById(rootView, id);
      if (calc5 == null) {
        break missingId;
      }

      id = R.id.calc6;
      Button calc6 = ViewBindings.findChildViewById(rootView, id);
      if (calc6 == null) {
        break missingId;
      }

      id = R.id.calc7;
      Button calc7 = ViewBindings.findChildViewById(rootView, id);
      if (calc7 == null) {
        break missingId;
      }

      id = R.id.calc8;
      Button calc8 = ViewBindings.findChildViewById(rootView, id);
      if (calc8 == null) {
        break missingId;
      }

      id = R.id.calc9;
      Button calc9 = ViewBindings.findChildViewById(rootView, id);
      if (calc9 == null) {
        break missingId;
      }

      id = R.id.calcAdd;
      Button calcAdd = ViewBindings.findChildViewById(rootView, id);
      if (calcAdd == null) {
        break missingId;
      }

      id = R.id.calcBackspace;
      Button calcBackspace = ViewBindings.findChildViewById(rootView, id);
      if (calcBackspace == null) {
        break missingId;
      }

      id = R.id.calcClear;
      Button calcClear = ViewBindings.findChildViewById(rootView, id);
      if (calcClear == null) {
        break missingId;
      }

      id = R.id.calcCopyGeneral;
      Button calcCopyGeneral = ViewBindings.findChildViewById(rootView, id);
      if (calcCopyGeneral == null) {
        break missingId;
      }

      id = R.id.calcDisplay;
      TextView calcDisplay = ViewBindings.findChildViewById(rootView, id);
      if (calcDisplay == null) {
        break missingId;
      }

      id = R.id.calcDivide;
      Button calcDivide = ViewBindings.findChildViewById(rootView, id);
      if (calcDivide == null) {
        break missingId;
      }

      id = R.id.calcDot;
      Button calcDot = ViewBindings.findChildViewById(rootView, id);
      if (calcDot == null) {
        break missingId;
      }

      id = R.id.calcEquals;
      // The lookup is typed MaterialButton, so an ordinary Button placed at this ID passes the
      // null check but fails the cast at this assignment.
      MaterialButton calcEquals = ViewBindings.findChildViewById(rootView, id);
      if (calcEquals == null) {
        break missingId;
      }

      id = R.id.calcExpression;
      TextView calcExpression = ViewBindings.findChildViewById(rootView, id);
      if (calcExpression == null) {
        break missingId;
      }

      id = R.id.calcMultiply;
      Button calcMultiply = ViewBindings.findChildViewById(rootView, id);
      if (calcMultiply == null) {
        break missingId;
      }

      id = R.id.calcPercent;
      Button calcPercent = ViewBindings.findChildViewById(rootView, id);
      if (calcPercent == null) {
        break missingId;
      }

      id = R.id.calcSign;
      Button calcSign = ViewBindings.findChildViewById(rootView, id);
      if (calcSign == null) {
        break missingId;
      }

      id = R.id.calcSubtract;
      Button calcSubtract = ViewBindings.findChildViewById(rootView, id);
      if (calcSubtract == null) {
        break missingId;
      }

      id = R.id.calculatorBack;
      TextView calculatorBack = ViewBindings.findChildViewById(rootView, id);
      if (calculatorBack == null) {
        break missingId;
      }

      id = R.id.calculatorTabs;
      TabLayout calculatorTabs = ViewBindings.findChildViewById(rootView, id);
      if (calculatorTabs == null) {
        break missingId;
      }

      id = R.id.currencyAmount;
      EditText currencyAmount = ViewBindings.findChildViewById(rootView, id);
      if (currencyAmount == null) {
        break missingId;
      }

      id = R.id.currencyCopy;
      Button currencyCopy = ViewBindings.findChildViewById(rootView, id);
      if (currencyCopy == null) {
        break missingId;
      }

      id = R.id.currencyFormula;
      TextView currencyFormula = ViewBindings.findChildViewById(rootView, id);
      if (currencyFormula == null) {
        break missingId;
      }

      id = R.id.currencyFromSpinner;
      Spinner currencyFromSpinner = ViewBindings.findChildViewById(rootView, id);
      if (currencyFromSpinner == null) {
        break missingId;
      }

      id = R.id.currencyLiveRate;
      TextView currencyLiveRate = ViewBindings.findChildViewById(rootView, id);
      if (currencyLiveRate == null) {
        break missingId;
      }

      id = R.id.currencyPanel;
      ScrollView currencyPanel = ViewBindings.findChildViewById(rootView, id);
      if (currencyPanel == null) {
        break missingId;
      }

      id = R.id.currencyRateStatus;
      TextView currencyRateStatus = ViewBindings.findChildViewById(rootView, id);
      if (currencyRateStatus == null) {
        break missingId;
      }

      id = R.id.currencyRefresh;
      Button currencyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (currencyRefresh == null) {
        break missingId;
      }

      id = R.id.currencyResult;
      TextView currencyResult = ViewBindings.findChildViewById(rootView, id);
      if (currencyResult == null) {
        break missingId;
      }

      id = R.id.currencySwap;
      TextView currencySwap = ViewBindings.findChildViewById(rootView, id);
      if (currencySwap == null) {
        break missingId;
      }

      id = R.id.currencyToSpinner;
      Spinner currencyToSpinner = ViewBindings.findChildViewById(rootView, id);
      if (currencyToSpinner == null) {
        break missingId;
      }

      id = R.id.generalCalculatorPanel;
      ScrollView generalCalculatorPanel = ViewBindings.findChildViewById(rootView, id);
      if (generalCalculatorPanel == null) {
        break missingId;
      }

      id = R.id.percentageAddResult;
      TextView percentageAddResult = ViewBindings.findChildViewById(rootView, id);
      if (percentageAddResult == null) {
        break missingId;
      }

      id = R.id.percentageAmount;
      EditText percentageAmount = ViewBindings.findChildViewById(rootView, id);
      if (percentageAmount == null) {
        break missingId;
      }

      id = R.id.percentageCopy;
      Button percentageCopy = ViewBindings.findChildViewById(rootView, id);
      if (percentageCopy == null) {
        break missingId;
      }

      id = R.id.percentagePanel;
      ScrollView percentagePanel = ViewBindings.findChildViewById(rootView, id);
      if (percentagePanel == null) {
        break missingId;
      }

      id = R.id.percentageRate;
      EditText percentageRate = ViewBindings.findChildViewById(rootView, id);
      if (percentageRate == null) {
        break missingId;
      }

      id = R.id.percentageSubtractResult;
      TextView percentageSubtractResult = ViewBindings.findChildViewById(rootView, id);
      if (percentageSubtractResult == null) {
        break missingId;
      }

      id = R.id.percentageValue;
      TextView percentageValue = ViewBindings.findChildViewById(rootView, id);
      if (percentageValue == null) {
        break missingId;
      }

      // Reached only after all 44 checks pass. The cast throws ClassCastException if bind was
      // given a root that is not a LinearLayout, even when every child was found.
      return new ActivityCalculatorBinding((LinearLayout) rootView, calc0, calc1, calc2, calc3,
          calc4, calc5, calc6, calc7, calc8, calc9, calcAdd, calcBackspace, calcClear,
          calcCopyGeneral, calcDisplay, calcDivide, calcDot, calcEquals, calcExpression,
          calcMultiply, calcPercent, calcSign, calcSubtract, calculatorBack, calculatorTabs,
          currencyAmount, currencyCopy, currencyFormula, currencyFromSpinner, currencyLiveRate,
          currencyPanel, currencyRateStatus, currencyRefresh, currencyResult, currencySwap,
          currencyToSpinner, generalCalculatorPanel, percentageAddResult, percentageAmount,
          percentageCopy, percentagePanel, percentageRate, percentageSubtractResult,
          percentageValue);
    }
    // Reached only through a break, so id holds the first ID whose lookup returned null.
    // getResourceName turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, not IllegalStateException, so callers that catch failures from
    // bind must catch that type. The message is the fixed prefix followed by the resource name
    // from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
