/*
 * Binds the setup-wizard layout to typed fields: a ViewPager2, a skip button, two step text views
 * and two LinearLayout containers. inflate builds the layout and calls bind, which finds each
 * child by id and builds the object only when all six exist. If one is missing, bind throws a
 * NullPointerException naming it.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class ActivitySetupWizardBinding implements ViewBinding {
  /**
   * The LinearLayout root of the layout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final LinearLayout segmentContainer;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final TextView stepLabel;

  @NonNull
  public final TextView stepName;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this, after checking that all six views exist.
   */
  private ActivitySetupWizardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progressContainer, @NonNull LinearLayout segmentContainer,
      @NonNull MaterialButton skipButton, @NonNull TextView stepLabel, @NonNull TextView stepName,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.progressContainer = progressContainer;
    this.segmentContainer = segmentContainer;
    this.skipButton = skipButton;
    this.stepLabel = stepLabel;
    this.stepName = stepName;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. Attaching is done by hand below, so that bind
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_setup_wizard, parent, false);
    // parent must be non-null in this case, since addView is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupWizardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    // The checks run in alphabetical id order: progressContainer, segmentContainer, skipButton,
    // stepLabel, stepName, viewPager. The first one missing ends the block.
    missingId: {
      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.segmentContainer;
      LinearLayout segmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentContainer == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.stepLabel;
      TextView stepLabel = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel == null) {
        break missingId;
      }

      id = R.id.stepName;
      TextView stepName = ViewBindings.findChildViewById(rootView, id);
      if (stepName == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The widget must be an androidx ViewPager2 in the layout, or the assignment throws
      // ClassCastException.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySetupWizardBinding((LinearLayout) rootView, progressContainer,
          segmentContainer, skipButton, stepLabel, stepName, viewPager);
    }
    // If both stepLabel and viewPager are missing, this names stepLabel, since id holds the last
    // lookup attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
