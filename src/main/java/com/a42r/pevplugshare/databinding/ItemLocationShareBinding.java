/*
 * Wraps the item_location_share layout: a LinearLayout root with a text view describing a share
 * and a MaterialButton to revoke it. Each inflate overload creates the tree and passes it to bind.
 * Bind resolves the button and then the text view, and builds the binding only when both are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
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

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class ItemLocationShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton revokeButton;

  @NonNull
  public final TextView shareInfo;

  private ItemLocationShareBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton revokeButton, @NonNull TextView shareInfo) {
    this.rootView = rootView;
    this.revokeButton = revokeButton;
    this.shareInfo = shareInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller must add getRoot to a container and the root's layout_
    // attributes are not applied until then.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens in the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_location_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If revokeButton is missing, id stays R.id.revokeButton and shareInfo is never looked up; if
    // only shareInfo is missing, id is R.id.shareInfo.
    missingId: {
      id = R.id.revokeButton;
      // A view with this id that is not a MaterialButton throws ClassCastException on assignment
      // instead of being reported as missing.
      MaterialButton revokeButton = ViewBindings.findChildViewById(rootView, id);
      if (revokeButton == null) {
        break missingId;
      }

      id = R.id.shareInfo;
      TextView shareInfo = ViewBindings.findChildViewById(rootView, id);
      if (shareInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemLocationShareBinding((LinearLayout) rootView, revokeButton, shareInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
