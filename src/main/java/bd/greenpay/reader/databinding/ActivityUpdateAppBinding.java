/*
 * Inflates the activity_update_app layout and keeps typed, non-null references to nine of its
 * child views: text views, two buttons and a progress bar, all exposed as public final fields.
 * inflate builds the tree and passes its root to bind. bind finds each view by id in a fixed order
 * before it calls the private constructor, and it throws at the first id that is absent, so a
 * binding is only ever created with all nine views present.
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

public final class ActivityUpdateAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView updateBack;

  @NonNull
  public final Button updateCheck;

  @NonNull
  public final TextView updateCurrent;

  @NonNull
  public final Button updateDownload;

  @NonNull
  public final TextView updateHash;

  @NonNull
  public final TextView updateLatest;

  @NonNull
  public final ProgressBar updateLoader;

  @NonNull
  public final TextView updateNotes;

  @NonNull
  public final TextView updateStatus;

  /**
   * Private, so the only caller is bind, which has already checked every argument for null.
   */
  private ActivityUpdateAppBinding(@NonNull LinearLayout rootView, @NonNull TextView updateBack,
      @NonNull Button updateCheck, @NonNull TextView updateCurrent, @NonNull Button updateDownload,
      @NonNull TextView updateHash, @NonNull TextView updateLatest,
      @NonNull ProgressBar updateLoader, @NonNull TextView updateNotes,
      @NonNull TextView updateStatus) {
    this.rootView = rootView;
    this.updateBack = updateBack;
    this.updateCheck = updateCheck;
    this.updateCurrent = updateCurrent;
    this.updateDownload = updateDownload;
    this.updateHash = updateHash;
    this.updateLatest = updateLatest;
    this.updateLoader = updateLoader;
    this.updateNotes = updateNotes;
    this.updateStatus = updateStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent; the layout_ attributes on the root element are then not applied,
   * because there is no parent to build layout params from.
   */
  @NonNull
  public static ActivityUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's root, which bind needs,
    // instead of the parent.
    View root = inflater.inflate(R.layout.activity_update_app, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id left on the id that failed. For example,
    // if updateHash and updateStatus are both missing, the lookups stop at updateHash, and only
    // updateHash is reported.
    missingId: {
      id = R.id.updateBack;
      TextView updateBack = ViewBindings.findChildViewById(rootView, id);
      if (updateBack == null) {
        break missingId;
      }

      id = R.id.updateCheck;
      // A view that has this id but is not a Button fails with a ClassCastException at this
      // assignment instead of taking the missing-view path.
      Button updateCheck = ViewBindings.findChildViewById(rootView, id);
      if (updateCheck == null) {
        break missingId;
      }

      id = R.id.updateCurrent;
      TextView updateCurrent = ViewBindings.findChildViewById(rootView, id);
      if (updateCurrent == null) {
        break missingId;
      }

      id = R.id.updateDownload;
      Button updateDownload = ViewBindings.findChildViewById(rootView, id);
      if (updateDownload == null) {
        break missingId;
      }

      id = R.id.updateHash;
      TextView updateHash = ViewBindings.findChildViewById(rootView, id);
      if (updateHash == null) {
        break missingId;
      }

      id = R.id.updateLatest;
      TextView updateLatest = ViewBindings.findChildViewById(rootView, id);
      if (updateLatest == null) {
        break missingId;
      }

      id = R.id.updateLoader;
      ProgressBar updateLoader = ViewBindings.findChildViewById(rootView, id);
      if (updateLoader == null) {
        break missingId;
      }

      id = R.id.updateNotes;
      TextView updateNotes = ViewBindings.findChildViewById(rootView, id);
      if (updateNotes == null) {
        break missingId;
      }

      id = R.id.updateStatus;
      TextView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      // The inflated root must be a LinearLayout, or this cast throws.
      return new ActivityUpdateAppBinding((LinearLayout) rootView, updateBack, updateCheck,
          updateCurrent, updateDownload, updateHash, updateLatest, updateLoader, updateNotes,
          updateStatus);
    }
    // Produces a name of the form package:id/updateHash from the numeric id so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
