/*
 * Holds typed references to the three required views of the item_friend layout, whose root is a
 * LinearLayout rather than a ScrollView. Both inflate overloads inflate that layout and pass its
 * root to bind. bind builds the binding only after finding all three IDs, and otherwise throws
 * naming the first missing one.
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

public final class ItemFriendBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's outermost element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView friendDisplayName;

  @NonNull
  public final TextView friendEmail;

  @NonNull
  public final MaterialButton removeFriendButton;

  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull TextView friendDisplayName,
      @NonNull TextView friendEmail, @NonNull MaterialButton removeFriendButton) {
    this.rootView = rootView;
    this.friendDisplayName = friendDisplayName;
    this.friendEmail = friendEmail;
    this.removeFriendButton = removeFriendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is this layout's root. A given parent
    // still shapes the root's layout params. The root is added to parent only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.friendDisplayName;
      TextView friendDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (friendDisplayName == null) {
        break missingId;
      }

      id = R.id.friendEmail;
      TextView friendEmail = ViewBindings.findChildViewById(rootView, id);
      if (friendEmail == null) {
        break missingId;
      }

      id = R.id.removeFriendButton;
      // The assignment casts to MaterialButton. Another view type under this ID throws a
      // ClassCastException instead of reaching the missing-ID error.
      MaterialButton removeFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (removeFriendButton == null) {
        break missingId;
      }

      return new ItemFriendBinding((LinearLayout) rootView, friendDisplayName, friendEmail,
          removeFriendButton);
    }
    // Reached only after a break, with id holding the one ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
