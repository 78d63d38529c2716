/*
 * Holds typed references to the eight views of the full-image viewer layout under its LinearLayout
 * root. inflate expands the layout, optionally adds it to a parent, and passes the root to bind.
 * bind looks up each view by id in a fixed order and either builds the binding or throws, naming
 * the first id it could not find.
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
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Views of R.layout.activity_full_image_viewer under a LinearLayout root.
 */
public final class ActivityFullImageViewerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts whatever view it receives to LinearLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final MaterialButton goToLocationButton;

  @NonNull
  public final TextView imageCounter;

  @NonNull
  public final ViewPager2 imageViewPager;

  @NonNull
  public final TextView locationNameHeader;

  @NonNull
  public final TextView locationNameText;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityFullImageViewerBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton downloadButton, @NonNull MaterialButton goToLocationButton, @NonNull TextView imageCounter, @NonNull ViewPager2 imageViewPager, @NonNull TextView locationNameHeader, @NonNull TextView locationNameText, @NonNull MaterialButton shareButton, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.goToLocationButton = goToLocationButton;
    this.imageCounter = imageCounter;
    this.imageViewPager = imageViewPager;
    this.locationNameHeader = locationNameHeader;
    this.locationNameText = locationNameText;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the layout root's own layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to the parent afterwards, so bind always receives
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_full_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is missing, the break leaves id holding
    // exactly that view's id for the error message.
    missingId: {
      id = R.id.downloadButton;
      // findChildViewById searches the root's descendants and returns null when the id is absent.
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.goToLocationButton;
      MaterialButton goToLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (goToLocationButton == null) {
        break missingId;
      }

      id = R.id.imageCounter;
      TextView imageCounter = ViewBindings.findChildViewById(rootView, id);
      if (imageCounter == null) {
        break missingId;
      }

      id = R.id.imageViewPager;
      ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      id = R.id.locationNameHeader;
      TextView locationNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (locationNameHeader == null) {
        break missingId;
      }

      id = R.id.locationNameText;
      TextView locationNameText = ViewBindings.findChildViewById(rootView, id);
      if (locationNameText == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new ActivityFullImageViewerBinding((LinearLayout) rootView, downloadButton, goToLocationButton, imageCounter, imageViewPager, locationNameHeader, locationNameText, shareButton, toolbar);
    }
    // getResourceName turns the int id into a readable package:id/name form, so a layout lacking
    // the toolbar produces a message ending in toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
