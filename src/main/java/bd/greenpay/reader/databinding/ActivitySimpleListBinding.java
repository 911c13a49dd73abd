/*
 * Inflates the activity_simple_list layout and holds typed, non-null references to four of its
 * children, which are reached through the public final fields. Both inflate overloads hand the
 * inflated root to bind. bind checks each id in turn before it calls the private constructor, and
 * it throws at the first id that is absent.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivitySimpleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listBack;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ProgressBar listLoader;

  @NonNull
  public final TextView listTitle;

  /**
   * Private, so instances come only from bind, after all four views have been found.
   */
  private ActivitySimpleListBinding(@NonNull LinearLayout rootView, @NonNull TextView listBack,
      @NonNull LinearLayout listContainer, @NonNull ProgressBar listLoader,
      @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.listBack = listBack;
    this.listContainer = listContainer;
    this.listLoader = listLoader;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the root element's layout_ attributes unapplied, because LayoutInflater
   * has no parent to build layout params from.
   */
  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that this call returns the layout's root, not the parent;
    // attaching, when requested, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_simple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id still holds the id that failed. For example, if listLoader is missing, the
    // message names listLoader, and listTitle is never looked up.
    missingId: {
      id = R.id.listBack;
      TextView listBack = ViewBindings.findChildViewById(rootView, id);
      if (listBack == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.listLoader;
      ProgressBar listLoader = ViewBindings.findChildViewById(rootView, id);
      if (listLoader == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySimpleListBinding((LinearLayout) rootView, listBack, listContainer,
          listLoader, listTitle);
    }
    // Converts the numeric id into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
