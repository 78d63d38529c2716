/*
 * Binds the dialog_osmand_sync_prompt layout: a LinearLayout root with a message text, a checkbox,
 * and two plain Buttons named buttonCancel and buttonSyncToOsmand. Both inflate paths end in bind,
 * which checks the four ids in order and builds the binding only when every one resolves. The
 * checkbox state is only exposed here; nothing in this class reads it or ties it to the buttons.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class DialogOsmandSyncPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as android.widget.Button rather than MaterialButton; a Button subclass in the layout
   * still matches, since the lookup result is only cast to Button.
   */
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSyncToOsmand;

  @NonNull
  public final CheckBox checkboxVerifyDescription;

  @NonNull
  public final TextView dialogMessage;

  private DialogOsmandSyncPromptBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonSyncToOsmand,
      @NonNull CheckBox checkboxVerifyDescription, @NonNull TextView dialogMessage) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonSyncToOsmand = buttonSyncToOsmand;
    this.checkboxVerifyDescription = checkboxVerifyDescription;
    this.dialogMessage = dialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOsmandSyncPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOsmandSyncPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the new root; attachToParent is then honored
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_osmand_sync_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOsmandSyncPromptBinding bind(@NonNull View rootView) {
    int id;
    // Exits to the throw below on the first missing id. With buttonCancel present but
    // buttonSyncToOsmand absent, the message names buttonSyncToOsmand and the last two ids are not
    // checked.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonSyncToOsmand;
      Button buttonSyncToOsmand = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncToOsmand == null) {
        break missingId;
      }

      id = R.id.checkboxVerifyDescription;
      CheckBox checkboxVerifyDescription = ViewBindings.findChildViewById(rootView, id);
      if (checkboxVerifyDescription == null) {
        break missingId;
      }

      id = R.id.dialogMessage;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      return new DialogOsmandSyncPromptBinding((LinearLayout) rootView, buttonCancel,
          buttonSyncToOsmand, checkboxVerifyDescription, dialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
