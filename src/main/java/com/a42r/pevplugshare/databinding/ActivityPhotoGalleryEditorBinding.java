/*
 * Holds typed references to the six views of the activity_photo_gallery_editor layout: three
 * buttons, two text views and a RecyclerView under a LinearLayout root. Callers get a binding from
 * inflate, or from bind on an already inflated view. Either way, bind checks that each view exists
 * before the constructor runs, so a returned binding has no null view.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

/**
 * Views of R.layout.activity_photo_gallery_editor under a LinearLayout root.
 */
public final class ActivityPhotoGalleryEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addMoreImagesButton;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView imageCountTextView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final RecyclerView photoGalleryRecycler;

  @NonNull
  public final TextView titleText;

  private ActivityPhotoGalleryEditorBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton addMoreImagesButton, @NonNull MaterialButton backButton, @NonNull TextView imageCountTextView, @NonNull MaterialButton nextButton, @NonNull RecyclerView photoGalleryRecycler, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addMoreImagesButton = addMoreImagesButton;
    this.backButton = backButton;
    this.imageCountTextView = imageCountTextView;
    this.nextButton = nextButton;
    this.photoGalleryRecycler = photoGalleryRecycler;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoGalleryEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is left without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoGalleryEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation. Attaching happens
    // separately through addView, so bind sees the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_photo_gallery_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoGalleryEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in declaration order starting here. The first null breaks out of the
      // labeled block with id still naming that view.
      id = R.id.addMoreImagesButton;
      MaterialButton addMoreImagesButton = ViewBindings.findChildViewById(rootView, id);
      if (addMoreImagesButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.imageCountTextView;
      TextView imageCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (imageCountTextView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.photoGalleryRecycler;
      // findChildViewById returns null rather than throwing when the id is absent, which is why
      // each result is tested.
      RecyclerView photoGalleryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (photoGalleryRecycler == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All six lookups succeeded; the root is cast to LinearLayout, the layout's root type.
      return new ActivityPhotoGalleryEditorBinding((LinearLayout) rootView, addMoreImagesButton, backButton, imageCountTextView, nextButton, photoGalleryRecycler, titleText);
    }
    // A missing view becomes a NullPointerException whose message carries the id's resource name,
    // so a layout without titleText names titleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
