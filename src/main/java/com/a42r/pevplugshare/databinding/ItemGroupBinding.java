/*
 * Wraps the item_group layout: a LinearLayout root with text views for a group's name, description
 * and member-count badge. Each inflate overload builds the tree and passes it to bind. Bind
 * resolves the three text views in a fixed order and constructs the binding only when all exist;
 * otherwise it throws a NullPointerException naming the first id not found. The fields are final,
 * so each binding refers to one view tree.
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

public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupDescription;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView memberCountBadge;

  private ItemGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupDescription, @NonNull TextView groupName,
      @NonNull TextView memberCountBadge) {
    this.rootView = rootView;
    this.groupDescription = groupDescription;
    this.groupName = groupName;
    this.memberCountBadge = memberCountBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes get no container-based layout params
    // and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in this order and stop at the first miss. If groupDescription and groupName
    // exist but memberCountBadge does not, id ends as R.id.memberCountBadge and only that id is
    // reported.
    missingId: {
      id = R.id.groupDescription;
      TextView groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.memberCountBadge;
      TextView memberCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (memberCountBadge == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemGroupBinding((LinearLayout) rootView, groupDescription, groupName,
          memberCountBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
