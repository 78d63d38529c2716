/*
 * Gives typed access to the views of the activity_sync_location layout: a RecyclerView, a
 * select-all CheckBox, a status text, an upload button and an upload progress bar. Both inflate
 * overloads build the tree and pass its root to bind. bind finds each of the five children by id
 * and throws with the first missing id's resource name. Otherwise it wraps the views in a binding
 * whose root is the LinearLayout.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class ActivitySyncLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView locationList;

  @NonNull
  public final CheckBox selectAllCheckbox;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialButton uploadButton;

  @NonNull
  public final ProgressBar uploadProgress;

  /**
   * Private, so the only way in is bind, which has already rejected a tree with any view absent.
   */
  private ActivitySyncLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView locationList, @NonNull CheckBox selectAllCheckbox,
      @NonNull TextView statusText, @NonNull MaterialButton uploadButton,
      @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.locationList = locationList;
    this.selectAllCheckbox = selectAllCheckbox;
    this.statusText = statusText;
    this.uploadButton = uploadButton;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to inflate so that it returns the new root instead of the parent, then attaches
    // the root by hand. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_sync_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so after a break it holds the first absent id in the
    // order locationList, selectAllCheckbox, statusText, uploadButton, uploadProgress. With
    // uploadButton and uploadProgress both missing, the exception names uploadButton.
    missingId: {
      id = R.id.locationList;
      RecyclerView locationList = ViewBindings.findChildViewById(rootView, id);
      if (locationList == null) {
        break missingId;
      }

      id = R.id.selectAllCheckbox;
      CheckBox selectAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.uploadButton;
      MaterialButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.uploadProgress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the inflated root is any other view
      // type.
      return new ActivitySyncLocationBinding((LinearLayout) rootView, locationList,
          selectAllCheckbox, statusText, uploadButton, uploadProgress);
    }
    // getResourceName converts the failing int id into its package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
