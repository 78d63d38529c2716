/*
 * Binds the share-location layout to typed fields for a list, a friend search box, a group
 * spinner, three action buttons, an error text, a progress bar and a toolbar. inflate creates the
 * layout and passes it to bind. bind looks up nine children by id and only then builds the object,
 * so callers get either a complete binding or a NullPointerException naming the first missing
 * view.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityShareLocationBinding implements ViewBinding {
  /**
   * The LinearLayout root, cast in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds an androidx RecyclerView. The caller still has to set its adapter and layout manager.
   */
  @NonNull
  public final RecyclerView currentSharesList;

  @NonNull
  public final TextView errorText;

  /**
   * The layout must use AutoCompleteTextView, or a subclass of it, for this id, or bind fails with
   * a ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView friendSearch;

  @NonNull
  public final MaterialButton generateDirectLinkButton;

  @NonNull
  public final Spinner groupSpinner;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final MaterialButton shareWithFriendButton;

  @NonNull
  public final MaterialButton shareWithGroupButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, reached only from bind once all nine views have been found.
   */
  private ActivityShareLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView currentSharesList, @NonNull TextView errorText,
      @NonNull AutoCompleteTextView friendSearch,
      @NonNull MaterialButton generateDirectLinkButton, @NonNull Spinner groupSpinner,
      @NonNull ProgressBar loadingProgress, @NonNull MaterialButton shareWithFriendButton,
      @NonNull MaterialButton shareWithGroupButton, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.currentSharesList = currentSharesList;
    this.errorText = errorText;
    this.friendSearch = friendSearch;
    this.generateDirectLinkButton = generateDirectLinkButton;
    this.groupSpinner = groupSpinner;
    this.loadingProgress = loadingProgress;
    this.shareWithFriendButton = shareWithFriendButton;
    this.shareWithGroupButton = shareWithGroupButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here so the inflated root is returned. The parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_share_location, parent, false);
    // parent must not be null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go in alphabetical order of id name, from currentSharesList to toolbar.
   */
  @NonNull
  public static ActivityShareLocationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.currentSharesList;
      // findChildViewById searches only the descendants of rootView, and the result is cast to the
      // type of the variable it is assigned to.
      RecyclerView currentSharesList = ViewBindings.findChildViewById(rootView, id);
      if (currentSharesList == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.friendSearch;
      AutoCompleteTextView friendSearch = ViewBindings.findChildViewById(rootView, id);
      if (friendSearch == null) {
        break missingId;
      }

      id = R.id.generateDirectLinkButton;
      MaterialButton generateDirectLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (generateDirectLinkButton == null) {
        break missingId;
      }

      id = R.id.groupSpinner;
      Spinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.shareWithFriendButton;
      MaterialButton shareWithFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (shareWithFriendButton == null) {
        break missingId;
      }

      id = R.id.shareWithGroupButton;
      MaterialButton shareWithGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (shareWithGroupButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException after all the
      // lookups have passed.
      return new ActivityShareLocationBinding((LinearLayout) rootView, currentSharesList, errorText,
          friendSearch, generateDirectLinkButton, groupSpinner, loadingProgress,
          shareWithFriendButton, shareWithGroupButton, toolbar);
    }
    // id holds the lookup that failed. For example, if errorText and toolbar are both missing,
    // errorText is reported, because it is checked second and toolbar last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
