/*
 * Inflates the activity_search_list layout and keeps typed, non-null references to eight of its
 * child views, which callers reach through getRoot and the public final fields. Both inflate
 * overloads build the view tree and pass it to bind, and bind is the only way to reach the private
 * constructor; bind also accepts a tree that was inflated elsewhere. bind looks up each id in a
 * fixed order and throws at the first one that is absent, so any instance that exists holds all
 * eight views.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivitySearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner filterSpinner;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageButton searchListAdd;

  @NonNull
  public final TextView searchListBack;

  @NonNull
  public final LinearLayout searchListContainer;

  @NonNull
  public final ProgressBar searchListLoader;

  @NonNull
  public final TextView searchListRefresh;

  @NonNull
  public final TextView searchListTitle;

  /**
   * Private, so only bind creates instances, and every argument has already passed its null check
   * there.
   */
  private ActivitySearchListBinding(@NonNull LinearLayout rootView, @NonNull Spinner filterSpinner,
      @NonNull EditText searchInput, @NonNull ImageButton searchListAdd,
      @NonNull TextView searchListBack, @NonNull LinearLayout searchListContainer,
      @NonNull ProgressBar searchListLoader, @NonNull TextView searchListRefresh,
      @NonNull TextView searchListTitle) {
    this.rootView = rootView;
    this.filterSpinner = filterSpinner;
    this.searchInput = searchInput;
    this.searchListAdd = searchListAdd;
    this.searchListBack = searchListBack;
    this.searchListContainer = searchListContainer;
    this.searchListLoader = searchListLoader;
    this.searchListRefresh = searchListRefresh;
    this.searchListTitle = searchListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means LayoutInflater has no parent to build layout params from, so the
   * layout_ attributes on the layout's root element are not applied.
   */
  @NonNull
  public static ActivitySearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would then return the parent
    // instead of the layout's root, and bind needs the root; a non-null parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_search_list, parent, false);
    // If attachToParent is true and parent is null, this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so after a break it names the first view that was not
    // found. For example, if searchInput and searchListTitle are both missing, the lookups stop at
    // searchInput, and only searchInput is reported.
    missingId: {
      id = R.id.filterSpinner;
      // findChildViewById returns a generic type, so a view that has this id but is not a Spinner
      // fails here with a ClassCastException, not a null.
      Spinner filterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (filterSpinner == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchListAdd;
      ImageButton searchListAdd = ViewBindings.findChildViewById(rootView, id);
      if (searchListAdd == null) {
        break missingId;
      }

      id = R.id.searchListBack;
      TextView searchListBack = ViewBindings.findChildViewById(rootView, id);
      if (searchListBack == null) {
        break missingId;
      }

      id = R.id.searchListContainer;
      LinearLayout searchListContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchListContainer == null) {
        break missingId;
      }

      id = R.id.searchListLoader;
      ProgressBar searchListLoader = ViewBindings.findChildViewById(rootView, id);
      if (searchListLoader == null) {
        break missingId;
      }

      id = R.id.searchListRefresh;
      TextView searchListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (searchListRefresh == null) {
        break missingId;
      }

      id = R.id.searchListTitle;
      TextView searchListTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchListTitle == null) {
        break missingId;
      }

      // The layout's root must itself be a LinearLayout; any other root type makes this cast
      // throw.
      return new ActivitySearchListBinding((LinearLayout) rootView, filterSpinner, searchInput,
          searchListAdd, searchListBack, searchListContainer, searchListLoader, searchListRefresh,
          searchListTitle);
    }
    // Converts the numeric id into its resource name, of the form package:id/searchInput, so the
    // message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
