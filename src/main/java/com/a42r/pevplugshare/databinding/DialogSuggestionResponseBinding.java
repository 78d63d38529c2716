/*
 * Exposes a single field, responseInput, a Material TextInputEditText in the
 * dialog_suggestion_response layout under a LinearLayout root. Either inflate path ends in bind,
 * which returns a binding only when that view is found.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogSuggestionResponseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText responseInput;

  private DialogSuggestionResponseBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText responseInput) {
    this.rootView = rootView;
    this.responseInput = responseInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuggestionResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuggestionResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that bind receives the inflated LinearLayout; asking to
    // attach with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_suggestion_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuggestionResponseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before the lookup so that if responseInput is absent, the exception below
      // names it.
      id = R.id.responseInput;
      TextInputEditText responseInput = ViewBindings.findChildViewById(rootView, id);
      if (responseInput == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogSuggestionResponseBinding((LinearLayout) rootView, responseInput);
    }
    // getResourceName gives the failed id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
