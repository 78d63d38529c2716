/*
 * Wraps the server-account layout in an object whose fields point straight at the thirteen views
 * that code needs, so callers skip repeated id lookups. The two inflate methods build the layout
 * and pass it to bind. bind looks up each required child by id, in alphabetical order of the id
 * names, and fails on the first one missing. Only when all are found does it call the private
 * constructor. After that every field is set once and is not null, and getRoot hands back the
 * outer ScrollView.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityServerAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its type is ScrollView because bind casts the
   * layout root to that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field below is assigned once, in the constructor. bind only reaches the
   * constructor after every lookup succeeded, so none of these fields is null.
   */
  @NonNull
  public final LinearLayout connectedContainer;

  @NonNull
  public final TextView connectedDisplayName;

  @NonNull
  public final TextView connectedEmail;

  @NonNull
  public final TextView connectedServerUrl;

  @NonNull
  public final MaterialButton disconnectButton;

  @NonNull
  public final LinearLayout disconnectedContainer;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextInputEditText serverUrlInput;

  @NonNull
  public final TextInputLayout serverUrlLayout;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final MaterialButton syncButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityServerAccountBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout connectedContainer, @NonNull TextView connectedDisplayName,
      @NonNull TextView connectedEmail, @NonNull TextView connectedServerUrl,
      @NonNull MaterialButton disconnectButton, @NonNull LinearLayout disconnectedContainer,
      @NonNull LinearLayout errorContainer, @NonNull TextView errorText,
      @NonNull ProgressBar loadingProgress, @NonNull TextInputEditText serverUrlInput,
      @NonNull TextInputLayout serverUrlLayout, @NonNull MaterialButton signInButton,
      @NonNull MaterialButton syncButton) {
    this.rootView = rootView;
    this.connectedContainer = connectedContainer;
    this.connectedDisplayName = connectedDisplayName;
    this.connectedEmail = connectedEmail;
    this.connectedServerUrl = connectedServerUrl;
    this.disconnectButton = disconnectButton;
    this.disconnectedContainer = disconnectedContainer;
    this.errorContainer = errorContainer;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.serverUrlInput = serverUrlInput;
    this.serverUrlLayout = serverUrlLayout;
    this.signInButton = signInButton;
    this.syncButton = syncButton;
  }

  /**
   * Returns the same view that was passed to bind, so the whole layout can be handed to something
   * like setContentView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static ActivityServerAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attach set to false, so the parent only supplies layout params and
    // the call returns the inflated root, not the parent. Attaching happens on the next lines
    // instead.
    View root = inflater.inflate(R.layout.activity_server_account, parent, false);
    // The parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, for example one from a fragment or an include. It
   * does not inflate anything itself.
   */
  @NonNull
  public static ActivityServerAccountBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.connectedContainer;
      // findChildViewById searches the children of rootView, not rootView itself. The result is
      // cast to the declared type at assignment, so a layout that gives this id to a different
      // widget class throws ClassCastException here.
      LinearLayout connectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectedContainer == null) {
        break missingId;
      }

      id = R.id.connectedDisplayName;
      TextView connectedDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (connectedDisplayName == null) {
        break missingId;
      }

      id = R.id.connectedEmail;
      TextView connectedEmail = ViewBindings.findChildViewById(rootView, id);
      if (connectedEmail == null) {
        break missingId;
      }

      id = R.id.connectedServerUrl;
      TextView connectedServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (connectedServerUrl == null) {
        break missingId;
      }

      id = R.id.disconnectButton;
      MaterialButton disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.disconnectedContainer;
      LinearLayout disconnectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedContainer == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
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

      id = R.id.serverUrlInput;
      TextInputEditText serverUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlInput == null) {
        break missingId;
      }

      id = R.id.serverUrlLayout;
      TextInputLayout serverUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlLayout == null) {
        break missingId;
      }

      id = R.id.signInButton;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      MaterialButton syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      // The root must really be a ScrollView, otherwise this cast throws ClassCastException even
      // though every child was found.
      return new ActivityServerAccountBinding((ScrollView) rootView, connectedContainer,
          connectedDisplayName, connectedEmail, connectedServerUrl, disconnectButton,
          disconnectedContainer, errorContainer, errorText, loadingProgress, serverUrlInput,
          serverUrlLayout, signInButton, syncButton);
    }
    // Reached only through a break, and id still holds the lookup that failed. If both errorText
    // and syncButton are missing, the message names errorText because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
