/*
 * Holds typed references to the quick location screen's views, under a FrameLayout root. Both
 * inflate methods build the view tree and pass it to bind. bind can also wrap a tree inflated
 * elsewhere: it looks up each required child by id and creates the holder through the private
 * constructor. If any child is missing, bind throws, so a binding never carries a null view.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

/**
 * Views of R.layout.activity_quick_location under a FrameLayout root.
 */
public final class ActivityQuickLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final MaterialButton selectPhotosButton;

  @NonNull
  public final MaterialButton takePhotosButton;

  /**
   * Only bind calls this, after every child lookup has succeeded.
   */
  private ActivityQuickLocationBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentContainer, @NonNull LinearLayout loadingContainer, @NonNull TextView loadingText, @NonNull MaterialButton selectPhotosButton, @NonNull MaterialButton takePhotosButton) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.selectPhotosButton = selectPhotosButton;
    this.takePhotosButton = takePhotosButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is done
    // separately below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.activity_quick_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. A failed lookup then breaks out with id naming
    // the absent view. Views are checked in the order written, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.selectPhotosButton;
      MaterialButton selectPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotosButton == null) {
        break missingId;
      }

      id = R.id.takePhotosButton;
      MaterialButton takePhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotosButton == null) {
        break missingId;
      }

      // If the given root is not a FrameLayout, this cast throws ClassCastException.
      return new ActivityQuickLocationBinding((FrameLayout) rootView, contentContainer, loadingContainer, loadingText, selectPhotosButton, takePhotosButton);
    }
    // getResourceName returns the package:type/entry form. A missing loadingText, for example, is
    // reported with that entry name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
