/*
 * Binds the activity_profile layout's text views and button to typed final fields under a
 * LinearLayout root. inflate creates the tree and passes its root to bind. bind finds the seven
 * required children in alphabetical order and throws with the resource name of the first one
 * missing.
 */
package bd.greenpay.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bd.greenpay.reader.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView profileBack;

  @NonNull
  public final TextView profileDeviceId;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final Button profileLiveSite;

  @NonNull
  public final TextView profileMerchantId;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView profileVersion;

  /**
   * Private, reached only from bind once all seven lookups have returned non-null views.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView profileBack,
      @NonNull TextView profileDeviceId, @NonNull TextView profileEmail,
      @NonNull Button profileLiveSite, @NonNull TextView profileMerchantId,
      @NonNull TextView profileName, @NonNull TextView profileVersion) {
    this.rootView = rootView;
    this.profileBack = profileBack;
    this.profileDeviceId = profileDeviceId;
    this.profileEmail = profileEmail;
    this.profileLiveSite = profileLiveSite;
    this.profileMerchantId = profileMerchantId;
    this.profileName = profileName;
    this.profileVersion = profileVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned root is the layout's own root; it is added to
    // parent afterwards only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With profileEmail and profileVersion both absent, the exception names profileEmail, since
   * lookups stop at the first null; the root must also be a LinearLayout or the cast at the return
   * fails.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null check jump to the shared error path, with id still holding
    // the failed lookup.
    missingId: {
      id = R.id.profileBack;
      TextView profileBack = ViewBindings.findChildViewById(rootView, id);
      if (profileBack == null) {
        break missingId;
      }

      id = R.id.profileDeviceId;
      TextView profileDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (profileDeviceId == null) {
        break missingId;
      }

      id = R.id.profileEmail;
      TextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profileLiveSite;
      Button profileLiveSite = ViewBindings.findChildViewById(rootView, id);
      if (profileLiveSite == null) {
        break missingId;
      }

      id = R.id.profileMerchantId;
      TextView profileMerchantId = ViewBindings.findChildViewById(rootView, id);
      if (profileMerchantId == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profileVersion;
      TextView profileVersion = ViewBindings.findChildViewById(rootView, id);
      if (profileVersion == null) {
        break missingId;
      }

      return new ActivityProfileBinding((LinearLayout) rootView, profileBack, profileDeviceId,
          profileEmail, profileLiveSite, profileMerchantId, profileName, profileVersion);
    }
    // Resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
