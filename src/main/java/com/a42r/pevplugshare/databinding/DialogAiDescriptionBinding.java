/*
 * Gives typed access to the eleven child views of the dialog_ai_description layout, whose root is
 * a ConstraintLayout. The children are buttons, two editable EditTexts, two read-only TextViews, a
 * progress bar and three container views. Both inflate overloads build the tree and hand it to
 * bind. bind looks up each child by id and throws a NullPointerException that names the first
 * absent id. It constructs the binding only when all eleven are found, so every public field is
 * non-null afterwards.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogAiDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * acceptButton, cancelButton and sendButton are each MaterialButtons, found by their separate
   * ids.
   */
  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * chatInput and newDescriptionText are EditTexts and accept typing, whereas oldDescriptionText
   * and titleText are plain TextViews.
   */
  @NonNull
  public final EditText chatInput;

  /**
   * The container views are bound as well, so callers can change a whole group through one field.
   */
  @NonNull
  public final MaterialCardView chatInputContainer;

  @NonNull
  public final NestedScrollView contentScrollView;

  @NonNull
  public final EditText newDescriptionText;

  @NonNull
  public final TextView oldDescriptionText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextView titleText;

  /**
   * Receives the root and eleven children in the same order as the fields. Several parameters
   * share a type (three MaterialButtons, two EditTexts, two TextViews), so an argument that is out
   * of order still compiles.
   */
  private DialogAiDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton acceptButton, @NonNull LinearLayout buttonContainer,
      @NonNull MaterialButton cancelButton, @NonNull EditText chatInput,
      @NonNull MaterialCardView chatInputContainer, @NonNull NestedScrollView contentScrollView,
      @NonNull EditText newDescriptionText, @NonNull TextView oldDescriptionText,
      @NonNull ProgressBar progressBar, @NonNull MaterialButton sendButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.buttonContainer = buttonContainer;
    this.cancelButton = cancelButton;
    this.chatInput = chatInput;
    this.chatInputContainer = chatInputContainer;
    this.contentScrollView = contentScrollView;
    this.newDescriptionText = newDescriptionText;
    this.oldDescriptionText = oldDescriptionText;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.titleText = titleText;
  }

  /**
   * Returns the root typed as ConstraintLayout, narrower than ViewBinding's View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent: detached, and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from returning the parent; the root is added afterwards only when asked.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ai_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical id order, from acceptButton to titleText. The id is set before
    // each search, so after a break it holds the first one that was not found. For example, a
    // layout lacking chatInput and sendButton reports chatInput.
    missingId: {
      id = R.id.acceptButton;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chatInput;
      EditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chatInputContainer;
      MaterialCardView chatInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatInputContainer == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.newDescriptionText;
      EditText newDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (newDescriptionText == null) {
        break missingId;
      }

      id = R.id.oldDescriptionText;
      TextView oldDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (oldDescriptionText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of any other type throws
      // ClassCastException.
      return new DialogAiDescriptionBinding((ConstraintLayout) rootView, acceptButton,
          buttonContainer, cancelButton, chatInput, chatInputContainer, contentScrollView,
          newDescriptionText, oldDescriptionText, progressBar, sendButton, titleText);
    }
    // Runs only after a break. getResourceName turns the stored int id into a package:type/name
    // string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
