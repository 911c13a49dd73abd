/*
 * Holds references to the eight required views of the activity_login layout, whose root is a
 * FrameLayout. It follows the same path as the calculator binding: inflate builds the tree, and
 * bind checks each ID in order before building an immutable holder. The first missing ID ends bind
 * with a NullPointerException that names it.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances come only from bind; the constructor is private and both inflate overloads end in
 * bind.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText deviceKey;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final FrameLayout loginLoadingOverlay;

  @NonNull
  public final TextView loginVersion;

  @NonNull
  public final ProgressBar lottie;

  @NonNull
  public final TextView signupLink;

  @NonNull
  public final TextInputEditText userEmail;

  @NonNull
  public final ImageButton whatsappButton;

  /**
   * Stores each reference without checking it, relying on bind's earlier null checks.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText deviceKey, @NonNull Button loginButton,
      @NonNull FrameLayout loginLoadingOverlay, @NonNull TextView loginVersion,
      @NonNull ProgressBar lottie, @NonNull TextView signupLink,
      @NonNull TextInputEditText userEmail, @NonNull ImageButton whatsappButton) {
    this.rootView = rootView;
    this.deviceKey = deviceKey;
    this.loginButton = loginButton;
    this.loginLoadingOverlay = loginLoadingOverlay;
    this.loginVersion = loginVersion;
    this.lottie = lottie;
    this.signupLink = signupLink;
    this.userEmail = userEmail;
    this.whatsappButton = whatsappButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the calculator binding, attaching is deferred so that bind receives the inflated view
    // rather than parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its ID in id.
    int id;
    missingId: {
      // The ID here is device_key while the field is deviceKey, so a failure report shows the
      // resource entry device_key, not the field name.
      id = R.id.device_key;
      TextInputEditText deviceKey = ViewBindings.findChildViewById(rootView, id);
      if (deviceKey == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginLoadingOverlay;
      FrameLayout loginLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loginLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.loginVersion;
      TextView loginVersion = ViewBindings.findChildViewById(rootView, id);
      if (loginVersion == null) {
        break missingId;
      }

      id = R.id.lottie;
      // Looked up as a ProgressBar; any view at this ID whose class is not ProgressBar or a
      // subclass throws ClassCastException at this assignment.
      ProgressBar lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.signupLink;
      TextView signupLink = ViewBindings.findChildViewById(rootView, id);
      if (signupLink == null) {
        break missingId;
      }

      id = R.id.userEmail;
      TextInputEditText userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.whatsappButton;
      ImageButton whatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all eight lookups succeed.
      return new ActivityLoginBinding((FrameLayout) rootView, deviceKey, loginButton,
          loginLoadingOverlay, loginVersion, lottie, signupLink, userEmail, whatsappButton);
    }
    // Reached only through a break, so id holds the first missing ID in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
