/*
 * Holds typed references to the nine required views of the fragment_wizard_verify_folder layout
 * under a ScrollView root. Among them are four LinearLayout containers, a RadioGroup, a TextView
 * and three buttons. Instances come only from bind, reached directly or through either inflate
 * overload, and bind builds one only after every lookup succeeds. The class sets no visibility,
 * text, selection or listener on any of these views; it only stores the references.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class FragmentWizardVerifyFolderBinding implements ViewBinding {
  /**
   * This is the shared root of all nine views. bind casts the incoming view to ScrollView, so any
   * other root type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorDetail;

  @NonNull
  public final Button errorRetryButton;

  @NonNull
  public final RadioGroup folderRadioGroup;

  @NonNull
  public final LinearLayout foundContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout notFoundContainer;

  @NonNull
  public final Button retryButton;

  private FragmentWizardVerifyFolderBinding(@NonNull ScrollView rootView,
      @NonNull Button continueButton, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorDetail, @NonNull Button errorRetryButton,
      @NonNull RadioGroup folderRadioGroup, @NonNull LinearLayout foundContainer,
      @NonNull LinearLayout loadingContainer, @NonNull LinearLayout notFoundContainer,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.errorContainer = errorContainer;
    this.errorDetail = errorDetail;
    this.errorRetryButton = errorRetryButton;
    this.folderRadioGroup = folderRadioGroup;
    this.foundContainer = foundContainer;
    this.loadingContainer = loadingContainer;
    this.notFoundContainer = notFoundContainer;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardVerifyFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created detached and without
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardVerifyFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value the layout's root, which bind needs. Attaching
    // happens just below, when asked for.
    View root = inflater.inflate(R.layout.fragment_wizard_verify_folder, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardVerifyFolderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorDetail;
      TextView errorDetail = ViewBindings.findChildViewById(rootView, id);
      if (errorDetail == null) {
        break missingId;
      }

      id = R.id.errorRetryButton;
      Button errorRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryButton == null) {
        break missingId;
      }

      id = R.id.folderRadioGroup;
      // The assignment casts the found view to RadioGroup. An element of another type under this
      // ID ends in a ClassCastException, not in the missing-view error.
      RadioGroup folderRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (folderRadioGroup == null) {
        break missingId;
      }

      id = R.id.foundContainer;
      LinearLayout foundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foundContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.notFoundContainer;
      LinearLayout notFoundContainer = ViewBindings.findChildViewById(rootView, id);
      if (notFoundContainer == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new FragmentWizardVerifyFolderBinding((ScrollView) rootView, continueButton,
          errorContainer, errorDetail, errorRetryButton, folderRadioGroup, foundContainer,
          loadingContainer, notFoundContainer, retryButton);
    }
    // This line runs only after a break. For example, with continueButton and errorContainer found
    // but errorDetail absent, id equals R.id.errorDetail, and the message ends with that ID's
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
