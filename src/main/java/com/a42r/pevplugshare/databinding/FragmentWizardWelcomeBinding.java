/*
 * Wraps the fragment_wizard_welcome layout: a ScrollView root plus six required child views, two
 * buttons and four TextViews. Either inflate overload inflates the layout and hands its root to
 * bind. bind looks up the six IDs in order and builds the binding only if all are present;
 * otherwise it throws with the first missing ID.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentWizardWelcomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button getStartedButton;

  @NonNull
  public final TextView pevDefinition;

  /**
   * This field is declared as MaterialButton, unlike getStartedButton. The layout element under
   * R.id.skipButton therefore has to be a MaterialButton, and a plain Button there fails the cast
   * in bind.
   */
  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final TextView stepList;

  @NonNull
  public final TextView welcomeDescription;

  @NonNull
  public final TextView welcomeTitle;

  /**
   * The constructor is private. bind is its sole caller and passes only non-null views.
   */
  private FragmentWizardWelcomeBinding(@NonNull ScrollView rootView,
      @NonNull Button getStartedButton, @NonNull TextView pevDefinition,
      @NonNull MaterialButton skipButton, @NonNull TextView stepList,
      @NonNull TextView welcomeDescription, @NonNull TextView welcomeTitle) {
    this.rootView = rootView;
    this.getStartedButton = getStartedButton;
    this.pevDefinition = pevDefinition;
    this.skipButton = skipButton;
    this.stepList = stepList;
    this.welcomeDescription = welcomeDescription;
    this.welcomeTitle = welcomeTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the call returns the layout's root even when parent is non-null, and bind must
    // receive that root.
    View root = inflater.inflate(R.layout.fragment_wizard_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardWelcomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.getStartedButton;
      Button getStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      id = R.id.pevDefinition;
      TextView pevDefinition = ViewBindings.findChildViewById(rootView, id);
      if (pevDefinition == null) {
        break missingId;
      }

      id = R.id.skipButton;
      // A wrong view type under this ID surfaces here as a ClassCastException, not as the
      // missing-view exception below.
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.stepList;
      TextView stepList = ViewBindings.findChildViewById(rootView, id);
      if (stepList == null) {
        break missingId;
      }

      id = R.id.welcomeDescription;
      TextView welcomeDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDescription == null) {
        break missingId;
      }

      id = R.id.welcomeTitle;
      TextView welcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitle == null) {
        break missingId;
      }

      return new FragmentWizardWelcomeBinding((ScrollView) rootView, getStartedButton, pevDefinition,
          skipButton, stepList, welcomeDescription, welcomeTitle);
    }
    // id still holds the failing ID at this point, because each successful block only moves on to
    // the next assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
