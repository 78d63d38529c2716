/*
 * Binds the fragment_wizard_sync_cloud layout to seven final fields: its ScrollView root and six
 * child views. Inflating and binding share one path, inflate to bind to the private constructor.
 * The same ID checks therefore apply whether the caller inflates here or hands over a view it
 * inflated itself. Any absent ID stops construction with a NullPointerException that names it.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class FragmentWizardSyncCloudBinding implements ViewBinding {
  /**
   * This field is not public. Callers reach it through getRoot, which narrows the ViewBinding
   * return type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView syncDescription;

  @NonNull
  public final TextView syncInfoBox;

  @NonNull
  public final TextView syncInstructions;

  @NonNull
  public final TextView syncTitle;

  @NonNull
  public final CheckBox syncedCheckbox;

  /**
   * Assigns each argument to its field unchanged. Only bind calls it, after its null checks.
   */
  private FragmentWizardSyncCloudBinding(@NonNull ScrollView rootView, @NonNull Button nextButton,
      @NonNull TextView syncDescription, @NonNull TextView syncInfoBox,
      @NonNull TextView syncInstructions, @NonNull TextView syncTitle,
      @NonNull CheckBox syncedCheckbox) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.syncDescription = syncDescription;
    this.syncInfoBox = syncInfoBox;
    this.syncInstructions = syncInstructions;
    this.syncTitle = syncTitle;
    this.syncedCheckbox = syncedCheckbox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardSyncCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardSyncCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only. The false flag keeps the return value the layout's
    // root, so bind searches the right tree.
    View root = inflater.inflate(R.layout.fragment_wizard_sync_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardSyncCloudBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // A null result from findChildViewById means no view with this ID was found under rootView.
      // That jumps to the error path with id left at this value.
      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.syncDescription;
      TextView syncDescription = ViewBindings.findChildViewById(rootView, id);
      if (syncDescription == null) {
        break missingId;
      }

      id = R.id.syncInfoBox;
      TextView syncInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (syncInfoBox == null) {
        break missingId;
      }

      id = R.id.syncInstructions;
      TextView syncInstructions = ViewBindings.findChildViewById(rootView, id);
      if (syncInstructions == null) {
        break missingId;
      }

      id = R.id.syncTitle;
      TextView syncTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncTitle == null) {
        break missingId;
      }

      id = R.id.syncedCheckbox;
      CheckBox syncedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (syncedCheckbox == null) {
        break missingId;
      }

      // This line is reached only with all six views non-null. The cast throws a
      // ClassCastException if rootView is not a ScrollView.
      return new FragmentWizardSyncCloudBinding((ScrollView) rootView, nextButton,
          syncDescription, syncInfoBox, syncInstructions, syncTitle, syncedCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
