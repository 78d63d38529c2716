/*
 * Binds the incoming-suggestions screen, whose tree holds a toolbar, a RecyclerView list, a
 * progress bar and two text views. inflate builds R.layout.activity_incoming_suggestions and hands
 * its root to bind. bind looks up the five children in field order and builds the binding only
 * once all are found. The first absent child stops bind with a NullPointerException naming its id.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityIncomingSuggestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView suggestionsList;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityIncomingSuggestionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyText, @NonNull TextView errorText,
      @NonNull ProgressBar loadingProgress, @NonNull RecyclerView suggestionsList,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.suggestionsList = suggestionsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is attached by addView when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_incoming_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomingSuggestionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // If emptyText and errorText are found but loadingProgress is not, the block is left with id
    // equal to R.id.loadingProgress, and that name goes into the message.
    missingId: {
      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.suggestionsList;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // MaterialToolbar comes from the Material Components library; a plain Toolbar under this id
      // would pass the null check but fail the implicit cast.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow field order; swapping the two TextView arguments would still compile,
      // since both have the same type, and would silently mix up emptyText and errorText.
      return new ActivityIncomingSuggestionsBinding((LinearLayout) rootView, emptyText, errorText,
          loadingProgress, suggestionsList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
