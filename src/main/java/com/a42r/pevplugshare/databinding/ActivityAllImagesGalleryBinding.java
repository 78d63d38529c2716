/*
 * Binds the all-images gallery layout into one object of typed references. The layout is a
 * CoordinatorLayout root with a toolbar, an image list, a loading bar, and two text views for the
 * image count and an empty state. Each inflate overload builds
 * R.layout.activity_all_images_gallery and passes the tree to bind. bind locates all five children
 * and calls the private constructor, or throws naming the first one it could not find. getRoot
 * hands back the CoordinatorLayout.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityAllImagesGalleryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final TextView imageCountText;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAllImagesGalleryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyStateText, @NonNull TextView imageCountText,
      @NonNull RecyclerView imagesRecyclerView, @NonNull ProgressBar loadingProgressBar,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyStateText = emptyStateText;
    this.imageCountText = imageCountText;
    this.imagesRecyclerView = imagesRecyclerView;
    this.loadingProgressBar = loadingProgressBar;
    this.toolbar = toolbar;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the tree is built detached and without layout params from a container.
   */
  @NonNull
  public static ActivityAllImagesGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is called
   * on it after inflation.
   */
  @NonNull
  public static ActivityAllImagesGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_images_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllImagesGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order emptyStateText, imageCountText, imagesRecyclerView,
    // loadingProgressBar, toolbar, each setting id first. If imagesRecyclerView is absent, the
    // first two succeed, id ends on R.id.imagesRecyclerView, and the last two are never tried.
    missingId: {
      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.imageCountText;
      TextView imageCountText = ViewBindings.findChildViewById(rootView, id);
      if (imageCountText == null) {
        break missingId;
      }

      id = R.id.imagesRecyclerView;
      RecyclerView imagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all five views non-null; the cast throws ClassCastException if the root
      // passed in is not a CoordinatorLayout.
      return new ActivityAllImagesGalleryBinding((CoordinatorLayout) rootView, emptyStateText,
          imageCountText, imagesRecyclerView, loadingProgressBar, toolbar);
    }
    // The resource name replaces the numeric ID so the exception message identifies which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
