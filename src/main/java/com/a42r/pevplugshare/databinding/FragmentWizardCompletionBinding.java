/*
 * Gives typed access to the two child views of the wizard completion screen, checklistContainer
 * and startButton, under a ScrollView root; the inflate overloads build
 * R.layout.fragment_wizard_completion, and bind checks that both ids are present before the
 * private constructor stores them.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class FragmentWizardCompletionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A LinearLayout bound as a container; this binding itself adds no children to it.
   */
  @NonNull
  public final LinearLayout checklistContainer;

  @NonNull
  public final Button startButton;

  private FragmentWizardCompletionBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout checklistContainer, @NonNull Button startButton) {
    this.rootView = rootView;
    this.checklistContainer = checklistContainer;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardCompletionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, not the parent;
    // attaching, if asked, follows via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wizard_completion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardCompletionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // If checklistContainer is missing, id keeps its value and startButton is never looked up; the
    // throw after the block names checklistContainer.
    missingId: {
      id = R.id.checklistContainer;
      LinearLayout checklistContainer = ViewBindings.findChildViewById(rootView, id);
      if (checklistContainer == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only once both lookups succeed.
      return new FragmentWizardCompletionBinding((ScrollView) rootView, checklistContainer,
          startButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
