/*
 * Gives typed access to the views of the AI-features wizard screen, rooted at a ScrollView: three
 * buttons, six radio buttons, two radio groups and a ViewSwitcher, twelve fields in all. The
 * inflate overloads build R.layout.fragment_wizard_ai_features and pass the root to bind. bind
 * must find every one of the twelve ids before the private constructor stores them; otherwise it
 * throws, naming the first id not found.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

/**
 * The class adds no listeners or logic of its own; it only holds final references, so any
 * selection handling must be attached to these views by the caller.
 */
public final class FragmentWizardAiFeaturesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button connectOpenRouterButton;

  /**
   * Each RadioButton is bound on its own, apart from the RadioGroup fields, so a caller can check
   * or test one item directly instead of going through a group's checked id.
   */
  @NonNull
  public final RadioButton modelClaudeSonnet;

  @NonNull
  public final Button modelContinueButton;

  @NonNull
  public final RadioButton modelGeminiFlash;

  @NonNull
  public final RadioButton modelGeminiPro;

  @NonNull
  public final RadioButton modelGpt4o;

  @NonNull
  public final RadioButton modelLlama;

  @NonNull
  public final RadioButton modelQwen;

  @NonNull
  public final RadioGroup modelRadioGroup;

  /**
   * A second RadioGroup with its own id; a RadioGroup only coordinates its own children, so a
   * selection in one group does not clear a selection in the other.
   */
  @NonNull
  public final RadioGroup paidModelRadioGroup;

  @NonNull
  public final Button skipAiButton;

  /**
   * A ViewSwitcher displays one child at a time; a hidden child stays in the tree, so lookups by
   * id in bind still find views inside it.
   */
  @NonNull
  public final ViewSwitcher viewSwitcher;

  private FragmentWizardAiFeaturesBinding(@NonNull ScrollView rootView,
      @NonNull Button connectOpenRouterButton, @NonNull RadioButton modelClaudeSonnet,
      @NonNull Button modelContinueButton, @NonNull RadioButton modelGeminiFlash,
      @NonNull RadioButton modelGeminiPro, @NonNull RadioButton modelGpt4o,
      @NonNull RadioButton modelLlama, @NonNull RadioButton modelQwen,
      @NonNull RadioGroup modelRadioGroup, @NonNull RadioGroup paidModelRadioGroup,
      @NonNull Button skipAiButton, @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.connectOpenRouterButton = connectOpenRouterButton;
    this.modelClaudeSonnet = modelClaudeSonnet;
    this.modelContinueButton = modelContinueButton;
    this.modelGeminiFlash = modelGeminiFlash;
    this.modelGeminiPro = modelGeminiPro;
    this.modelGpt4o = modelGpt4o;
    this.modelLlama = modelLlama;
    this.modelQwen = modelQwen;
    this.modelRadioGroup = modelRadioGroup;
    this.paidModelRadioGroup = paidModelRadioGroup;
    this.skipAiButton = skipAiButton;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardAiFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardAiFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the inflated root itself, which bind
    // needs; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_wizard_ai_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardAiFeaturesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The first null lookup leaves this block with id set to that view's id; later lookups are
    // skipped, so only one missing view is reported per call.
    missingId: {
      id = R.id.connectOpenRouterButton;
      Button connectOpenRouterButton = ViewBindings.findChildViewById(rootView, id);
      if (connectOpenRouterButton == null) {
        break missingId;
      }

      id = R.id.modelClaudeSonnet;
      RadioButton modelClaudeSonnet = ViewBindings.findChildViewById(rootView, id);
      if (modelClaudeSonnet == null) {
        break missingId;
      }

      id = R.id.modelContinueButton;
      Button modelContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (modelContinueButton == null) {
        break missingId;
      }

      id = R.id.modelGeminiFlash;
      RadioButton modelGeminiFlash = ViewBindings.findChildViewById(rootView, id);
      if (modelGeminiFlash == null) {
        break missingId;
      }

      id = R.id.modelGeminiPro;
      RadioButton modelGeminiPro = ViewBindings.findChildViewById(rootView, id);
      if (modelGeminiPro == null) {
        break missingId;
      }

      id = R.id.modelGpt4o;
      RadioButton modelGpt4o = ViewBindings.findChildViewById(rootView, id);
      if (modelGpt4o == null) {
        break missingId;
      }

      id = R.id.modelLlama;
      RadioButton modelLlama = ViewBindings.findChildViewById(rootView, id);
      if (modelLlama == null) {
        break missingId;
      }

      id = R.id.modelQwen;
      RadioButton modelQwen = ViewBindings.findChildViewById(rootView, id);
      if (modelQwen == null) {
        break missingId;
      }

      id = R.id.modelRadioGroup;
      RadioGroup modelRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (modelRadioGroup == null) {
        break missingId;
      }

      id = R.id.paidModelRadioGroup;
      RadioGroup paidModelRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (paidModelRadioGroup == null) {
        break missingId;
      }

      id = R.id.skipAiButton;
      Button skipAiButton = ViewBindings.findChildViewById(rootView, id);
      if (skipAiButton == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the ScrollView cast here throws
      // ClassCastException if the root is some other type.
      return new FragmentWizardAiFeaturesBinding((ScrollView) rootView, connectOpenRouterButton,
          modelClaudeSonnet, modelContinueButton, modelGeminiFlash, modelGeminiPro, modelGpt4o,
          modelLlama, modelQwen, modelRadioGroup, paidModelRadioGroup, skipAiButton, viewSwitcher);
    }
    // Converts the numeric id to its resource name so the message names the view; for example, an
    // absent switcher gives package:id/viewSwitcher.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
