/*
 * Holds typed references to the four views of the activity_osmand_logout layout: two buttons, a
 * checkbox and a toolbar, all under a LinearLayout root. inflate builds the layout, and bind
 * resolves the views by id, throwing with the name of the first one missing.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Views of R.layout.activity_osmand_logout under a LinearLayout root.
 */
public final class ActivityOsmandLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnDisconnect;

  @NonNull
  public final CheckBox clearDatabaseCheckbox;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityOsmandLogoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnDisconnect, @NonNull CheckBox clearDatabaseCheckbox, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDisconnect = btnDisconnect;
    this.clearDatabaseCheckbox = clearDatabaseCheckbox;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOsmandLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOsmandLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the view is added after inflation, so the returned binding's
    // root is always the layout root itself.
    View root = inflater.inflate(R.layout.activity_osmand_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOsmandLogoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnCancel, btnDisconnect, clearDatabaseCheckbox, toolbar. If
    // several views are missing, only the first in that order is reported.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      MaterialButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.clearDatabaseCheckbox;
      CheckBox clearDatabaseCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (clearDatabaseCheckbox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the passed view is this layout's root; binding another
      // view throws ClassCastException even when all four ids exist under it.
      return new ActivityOsmandLogoutBinding((LinearLayout) rootView, btnCancel, btnDisconnect, clearDatabaseCheckbox, toolbar);
    }
    // id still holds the failed lookup's id, since each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
