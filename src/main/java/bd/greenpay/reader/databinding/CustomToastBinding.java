/*
 * Inflates the custom_toast layout, whose root is a CardView, and keeps typed references to its
 * icon and text views. Both inflate overloads pass the inflated root to bind, which looks up the
 * two ids and throws if either is missing.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class CustomToastBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot returns the card itself, and bind's cast fails for any other
   * kind of root.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastText;

  private CustomToastBinding(@NonNull CardView rootView, @NonNull ImageView toastIcon,
      @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so that inflate returns the card root, not the parent; when attaching, a
   * null parent throws at addView.
   */
  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The layout ids use underscores, as in toast_icon, while the fields use camel case; only
      // the R.id constants link the two.
      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      return new CustomToastBinding((CardView) rootView, toastIcon, toastText);
    }
    // If toast_icon is missing, id still holds it, and the message names toast_icon, not
    // toast_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
