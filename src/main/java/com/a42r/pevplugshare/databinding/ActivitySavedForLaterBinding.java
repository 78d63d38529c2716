/*
 * Holds typed references to the saved-for-later screen: a toolbar, a RecyclerView, a progress bar
 * and an empty-state text, under a LinearLayout root. Either inflate method hands its fresh tree
 * to bind, which resolves all four children by id before it builds the holder. The first child
 * that cannot be found ends bind with a NullPointerException that names it.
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

/**
 * Views of R.layout.activity_saved_for_later under a LinearLayout root.
 */
public final class ActivitySavedForLaterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView savedForLaterRecyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reached only from bind, once all four lookups have returned views.
   */
  private ActivitySavedForLaterBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyStateText, @NonNull ProgressBar loadingProgressBar, @NonNull RecyclerView savedForLaterRecyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyStateText = emptyStateText;
    this.loadingProgressBar = loadingProgressBar;
    this.savedForLaterRecyclerView = savedForLaterRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedForLaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent to size the root against and nothing to attach it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedForLaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. Attaching happens in the next step
    // instead, and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_saved_for_later, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedForLaterBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the throw below. At that point id
    // still holds the id that was just searched for. If emptyStateText is absent, for instance,
    // its id is the one reported.
    missingId: {
      id = R.id.emptyStateText;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.savedForLaterRecyclerView;
      RecyclerView savedForLaterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (savedForLaterRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ActivitySavedForLaterBinding((LinearLayout) rootView, emptyStateText, loadingProgressBar, savedForLaterRecyclerView, toolbar);
    }
    // The message joins a fixed prefix with the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
