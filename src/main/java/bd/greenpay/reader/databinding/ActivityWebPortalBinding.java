/*
 * Inflates the activity_web_portal layout and keeps typed, non-null references to its six child
 * views, including the WebView and the progress bar, as public final fields. inflate creates the
 * tree and passes its root to bind. bind looks up each id in order and either returns a complete
 * binding through the private constructor or throws at the first missing view.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivityWebPortalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView portalBack;

  @NonNull
  public final ProgressBar portalLoader;

  @NonNull
  public final TextView portalOpenBrowser;

  @NonNull
  public final TextView portalRefresh;

  @NonNull
  public final TextView portalTitle;

  @NonNull
  public final WebView portalWeb;

  /**
   * Private, so every instance has come through bind's checks and no field is null.
   */
  private ActivityWebPortalBinding(@NonNull LinearLayout rootView, @NonNull TextView portalBack,
      @NonNull ProgressBar portalLoader, @NonNull TextView portalOpenBrowser,
      @NonNull TextView portalRefresh, @NonNull TextView portalTitle, @NonNull WebView portalWeb) {
    this.rootView = rootView;
    this.portalBack = portalBack;
    this.portalLoader = portalLoader;
    this.portalOpenBrowser = portalOpenBrowser;
    this.portalRefresh = portalRefresh;
    this.portalTitle = portalTitle;
    this.portalWeb = portalWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root element's layout_ attributes are not applied when the layout is
   * inflated.
   */
  @NonNull
  public static ActivityWebPortalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so this call returns the layout's root; when attachToParent is
    // true, the root is added by hand next, and a null parent then throws.
    View root = inflater.inflate(R.layout.activity_web_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebPortalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a break, id is left on the id that failed. For example, a missing portalRefresh is
    // reported by name, and portalTitle and portalWeb are not looked up.
    missingId: {
      id = R.id.portalBack;
      TextView portalBack = ViewBindings.findChildViewById(rootView, id);
      if (portalBack == null) {
        break missingId;
      }

      id = R.id.portalLoader;
      ProgressBar portalLoader = ViewBindings.findChildViewById(rootView, id);
      if (portalLoader == null) {
        break missingId;
      }

      id = R.id.portalOpenBrowser;
      TextView portalOpenBrowser = ViewBindings.findChildViewById(rootView, id);
      if (portalOpenBrowser == null) {
        break missingId;
      }

      id = R.id.portalRefresh;
      TextView portalRefresh = ViewBindings.findChildViewById(rootView, id);
      if (portalRefresh == null) {
        break missingId;
      }

      id = R.id.portalTitle;
      TextView portalTitle = ViewBindings.findChildViewById(rootView, id);
      if (portalTitle == null) {
        break missingId;
      }

      id = R.id.portalWeb;
      // A view that has this id but is not a WebView throws a ClassCastException here instead of
      // taking the missing-view path.
      WebView portalWeb = ViewBindings.findChildViewById(rootView, id);
      if (portalWeb == null) {
        break missingId;
      }

      // Throws if the layout's root is not a LinearLayout.
      return new ActivityWebPortalBinding((LinearLayout) rootView, portalBack, portalLoader,
          portalOpenBrowser, portalRefresh, portalTitle, portalWeb);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
