/*
 * Wraps the item_gallery_thumbnail layout, whose root is a MaterialCardView holding a thumbnail
 * image, a location name label, a delete button, a selection checkbox and a selection overlay.
 * Each inflate overload creates the tree and hands it to bind, which looks up the five children in
 * a fixed order. The binding is built only when all five are present; otherwise bind throws a
 * NullPointerException naming the first missing id. Every field is final and set once, so a
 * binding keeps pointing at the same views for its whole life.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemGalleryThumbnailBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView locationNameText;

  @NonNull
  public final CheckBox selectionCheckbox;

  /**
   * Typed as plain View, so callers get only View methods on the overlay unless they cast.
   */
  @NonNull
  public final View selectionOverlay;

  @NonNull
  public final ImageView thumbnailImage;

  private ItemGalleryThumbnailBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView deleteButton, @NonNull TextView locationNameText,
      @NonNull CheckBox selectionCheckbox, @NonNull View selectionOverlay,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.locationNameText = locationNameText;
    this.selectionCheckbox = selectionCheckbox;
    this.selectionOverlay = selectionOverlay;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true with a null parent fails at
    // the addView call below.
    View root = inflater.inflate(R.layout.item_gallery_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryThumbnailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the constructor and leaves id at the lookup that failed. For example, if
    // deleteButton is found but locationNameText is not, id holds R.id.locationNameText, the
    // message names that id, and the later three views are never looked up.
    missingId: {
      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.locationNameText;
      TextView locationNameText = ViewBindings.findChildViewById(rootView, id);
      if (locationNameText == null) {
        break missingId;
      }

      id = R.id.selectionCheckbox;
      CheckBox selectionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckbox == null) {
        break missingId;
      }

      id = R.id.selectionOverlay;
      View selectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectionOverlay == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView; this check runs
      // only after all five children were found.
      return new ItemGalleryThumbnailBinding((MaterialCardView) rootView, deleteButton,
          locationNameText, selectionCheckbox, selectionOverlay, thumbnailImage);
    }
    // getResourceName yields the full package:type/entry name of the id, so the message identifies
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
