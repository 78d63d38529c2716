/*
 * Wraps the item_photo_thumbnail layout: a MaterialCardView root holding three ImageViews, for the
 * thumbnail, a remove button and a focus indicator. Each inflate overload builds the tree and
 * hands it to bind. Bind looks them up in a fixed order and builds the binding only when all three
 * exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemPhotoThumbnailBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView focusIndicator;

  @NonNull
  public final ImageView removePhotoButton;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * All three child parameters are ImageViews, so swapping their order here or in the call in bind
   * would compile yet bind the wrong views to the fields.
   */
  private ItemPhotoThumbnailBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView focusIndicator, @NonNull ImageView removePhotoButton,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.focusIndicator = focusIndicator;
    this.removePhotoButton = removePhotoButton;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller must place getRoot in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_photo_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoThumbnailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A miss breaks out with id set to that lookup. If focusIndicator is found but
    // removePhotoButton is not, id is R.id.removePhotoButton and thumbnailImage is never searched.
    missingId: {
      id = R.id.focusIndicator;
      ImageView focusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (focusIndicator == null) {
        break missingId;
      }

      id = R.id.removePhotoButton;
      ImageView removePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (removePhotoButton == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView; it runs only
      // after all three lookups succeed.
      return new ItemPhotoThumbnailBinding((MaterialCardView) rootView, focusIndicator,
          removePhotoButton, thumbnailImage);
    }
    // The message carries the resolved resource name of the first missing id, not its numeric
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
