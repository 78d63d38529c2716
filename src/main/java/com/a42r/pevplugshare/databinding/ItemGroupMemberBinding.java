/*
 * Wraps the item_group_member layout: a LinearLayout root with two text views for a member's role
 * badge and user id, plus a MaterialButton for removing the member. Each inflate overload creates
 * the tree and passes it to bind. Bind looks up the three children in order and builds the binding
 * only when every one is found. If one is missing, bind throws a NullPointerException naming the
 * first absent id, so a binding never holds a null view.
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

public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView memberRoleBadge;

  @NonNull
  public final TextView memberUserId;

  @NonNull
  public final MaterialButton removeMemberButton;

  private ItemGroupMemberBinding(@NonNull LinearLayout rootView,
      @NonNull TextView memberRoleBadge, @NonNull TextView memberUserId,
      @NonNull MaterialButton removeMemberButton) {
    this.rootView = rootView;
    this.memberRoleBadge = memberRoleBadge;
    this.memberUserId = memberUserId;
    this.removeMemberButton = removeMemberButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params; the addView below attaches, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id still set to that lookup. With memberRoleBadge
    // missing, for example, id is R.id.memberRoleBadge and memberUserId is never searched.
    missingId: {
      id = R.id.memberRoleBadge;
      TextView memberRoleBadge = ViewBindings.findChildViewById(rootView, id);
      if (memberRoleBadge == null) {
        break missingId;
      }

      id = R.id.memberUserId;
      TextView memberUserId = ViewBindings.findChildViewById(rootView, id);
      if (memberUserId == null) {
        break missingId;
      }

      id = R.id.removeMemberButton;
      // The generic lookup casts to MaterialButton on assignment, so a view with this id but
      // another type throws ClassCastException instead of reaching the missing-view branch.
      MaterialButton removeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemGroupMemberBinding((LinearLayout) rootView, memberRoleBadge, memberUserId,
          removeMemberButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
