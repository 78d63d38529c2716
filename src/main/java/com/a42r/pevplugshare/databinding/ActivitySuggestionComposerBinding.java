/*
 * Gives typed access to the views of the activity_suggestion_composer layout. The layout holds
 * seven read-only TextViews and seven editable TextInputEditText fields, paired by a shared
 * suffix, along with a message input, a submit button, a toolbar, an error text and a progress
 * bar. Both inflate overloads create the tree and hand it to bind. bind checks all nineteen child
 * ids in a fixed order and throws on the first one that is absent. Only a fully populated tree
 * produces an instance, so every public field is non-null once construction succeeds.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySuggestionComposerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The current* TextViews and the new* inputs below match one to one by suffix: ChargingCosts,
   * Description, HasFee, Name, OpeningHours, PublicPrivate and SocketTypes, seven of each.
   */
  @NonNull
  public final TextView currentChargingCostsLabel;

  @NonNull
  public final TextView currentDescriptionLabel;

  @NonNull
  public final TextView currentHasFeeLabel;

  @NonNull
  public final TextView currentNameLabel;

  @NonNull
  public final TextView currentOpeningHoursLabel;

  @NonNull
  public final TextView currentPublicPrivateLabel;

  @NonNull
  public final TextView currentSocketTypesLabel;

  /**
   * errorText and loadingProgress belong to none of the seven current/new pairs.
   */
  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * messageInput has no current* counterpart, unlike the seven new* inputs that follow it.
   */
  @NonNull
  public final TextInputEditText messageInput;

  /**
   * The inputs are typed as the Material TextInputEditText subtype, so callers reach its API
   * without casting.
   */
  @NonNull
  public final TextInputEditText newChargingCostsInput;

  @NonNull
  public final TextInputEditText newDescriptionInput;

  @NonNull
  public final TextInputEditText newHasFeeInput;

  @NonNull
  public final TextInputEditText newNameInput;

  @NonNull
  public final TextInputEditText newOpeningHoursInput;

  @NonNull
  public final TextInputEditText newPublicPrivateInput;

  @NonNull
  public final TextInputEditText newSocketTypesInput;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Takes the root plus nineteen child views in the same order as the fields. Sixteen of them
   * share the TextView or TextInputEditText types, so a swapped argument still compiles; keep this
   * list aligned with the call in bind.
   */
  private ActivitySuggestionComposerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentChargingCostsLabel, @NonNull TextView currentDescriptionLabel,
      @NonNull TextView currentHasFeeLabel, @NonNull TextView currentNameLabel,
      @NonNull TextView currentOpeningHoursLabel, @NonNull TextView currentPublicPrivateLabel,
      @NonNull TextView currentSocketTypesLabel, @NonNull TextView errorText,
      @NonNull ProgressBar loadingProgress, @NonNull TextInputEditText messageInput,
      @NonNull TextInputEditText newChargingCostsInput,
      @NonNull TextInputEditText newDescriptionInput, @NonNull TextInputEditText newHasFeeInput,
      @NonNull TextInputEditText newNameInput, @NonNull TextInputEditText newOpeningHoursInput,
      @NonNull TextInputEditText newPublicPrivateInput,
      @NonNull TextInputEditText newSocketTypesInput, @NonNull MaterialButton submitButton,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.currentChargingCostsLabel = currentChargingCostsLabel;
    this.currentDescriptionLabel = currentDescriptionLabel;
    this.currentHasFeeLabel = currentHasFeeLabel;
    this.currentNameLabel = currentNameLabel;
    this.currentOpeningHoursLabel = currentOpeningHoursLabel;
    this.currentPublicPrivateLabel = currentPublicPrivateLabel;
    this.currentSocketTypesLabel = currentSocketTypesLabel;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.messageInput = messageInput;
    this.newChargingCostsInput = newChargingCostsInput;
    this.newDescriptionInput = newDescriptionInput;
    this.newHasFeeInput = newHasFeeInput;
    this.newNameInput = newNameInput;
    this.newOpeningHoursInput = newOpeningHoursInput;
    this.newPublicPrivateInput = newPublicPrivateInput;
    this.newSocketTypesInput = newSocketTypesInput;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as a LinearLayout, which is narrower than ViewBinding's View type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuggestionComposerBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload creates a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuggestionComposerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to inflate even when attaching, so the call returns the new root and not the
    // parent, while the parent still provides layout params. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_suggestion_composer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuggestionComposerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The message names whichever view fails first. For example, a layout lacking both
    // currentNameLabel and toolbar reports currentNameLabel, because its check comes fourth and
    // toolbar's comes last.
    missingId: {
      id = R.id.currentChargingCostsLabel;
      TextView currentChargingCostsLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentChargingCostsLabel == null) {
        break missingId;
      }

      id = R.id.currentDescriptionLabel;
      TextView currentDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.currentHasFeeLabel;
      TextView currentHasFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentHasFeeLabel == null) {
        break missingId;
      }

      id = R.id.currentNameLabel;
      TextView currentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentNameLabel == null) {
        break missingId;
      }

      id = R.id.currentOpeningHoursLabel;
      TextView currentOpeningHoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentOpeningHoursLabel == null) {
        break missingId;
      }

      id = R.id.currentPublicPrivateLabel;
      TextView currentPublicPrivateLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentPublicPrivateLabel == null) {
        break missingId;
      }

      id = R.id.currentSocketTypesLabel;
      TextView currentSocketTypesLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentSocketTypesLabel == null) {
        break missingId;
      }

      // Each null check must follow its own id assignment; otherwise a failure would report the id
      // of the view checked before it.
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

      // From here on, every lookup except the last two returns a TextInputEditText.
      id = R.id.messageInput;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.newChargingCostsInput;
      TextInputEditText newChargingCostsInput = ViewBindings.findChildViewById(rootView, id);
      if (newChargingCostsInput == null) {
        break missingId;
      }

      id = R.id.newDescriptionInput;
      TextInputEditText newDescriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (newDescriptionInput == null) {
        break missingId;
      }

      id = R.id.newHasFeeInput;
      TextInputEditText newHasFeeInput = ViewBindings.findChildViewById(rootView, id);
      if (newHasFeeInput == null) {
        break missingId;
      }

      id = R.id.newNameInput;
      TextInputEditText newNameInput = ViewBindings.findChildViewById(rootView, id);
      if (newNameInput == null) {
        break missingId;
      }

      id = R.id.newOpeningHoursInput;
      TextInputEditText newOpeningHoursInput = ViewBindings.findChildViewById(rootView, id);
      if (newOpeningHoursInput == null) {
        break missingId;
      }

      id = R.id.newPublicPrivateInput;
      TextInputEditText newPublicPrivateInput = ViewBindings.findChildViewById(rootView, id);
      if (newPublicPrivateInput == null) {
        break missingId;
      }

      id = R.id.newSocketTypesInput;
      TextInputEditText newSocketTypesInput = ViewBindings.findChildViewById(rootView, id);
      if (newSocketTypesInput == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivitySuggestionComposerBinding((LinearLayout) rootView,
          currentChargingCostsLabel, currentDescriptionLabel, currentHasFeeLabel,
          currentNameLabel, currentOpeningHoursLabel, currentPublicPrivateLabel,
          currentSocketTypesLabel, errorText, loadingProgress, messageInput,
          newChargingCostsInput, newDescriptionInput, newHasFeeInput, newNameInput,
          newOpeningHoursInput, newPublicPrivateInput, newSocketTypesInput, submitButton, toolbar);
    }
    // Reached only through a break, when id still holds the failing id. getResourceName turns it
    // into a readable package:type/name string for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
