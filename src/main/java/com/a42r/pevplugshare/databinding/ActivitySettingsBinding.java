/*
 * Binds the settings layout to typed fields for its twenty-two views: buttons, sliders with
 * matching value labels, switches, sections, a progress bar, a status text and a toolbar. Callers
 * get an instance from inflate, which inflates the layout and delegates to bind, or by calling
 * bind on a view that already exists. bind resolves each id in alphabetical order and constructs
 * the object only if all are present. Otherwise it throws a NullPointerException naming the first
 * missing id. The root is a LinearLayout and is returned by getRoot.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The layout root, cast to LinearLayout in bind. It is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and set only by the private constructor, after bind has confirmed
   * each view exists. Callers can therefore use them without null checks.
   */
  @NonNull
  public final LinearLayout bottomButtons;

  @NonNull
  public final MaterialButton connectServerButton;

  @NonNull
  public final MaterialButton friendsButton;

  @NonNull
  public final MaterialButton groupsButton;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MaterialButton manageServerButton;

  /**
   * Holds a Material Slider, not a SeekBar. The layout must declare that class for this id, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final Slider osmandMatchDistanceSlider;

  @NonNull
  public final TextView osmandMatchDistanceValue;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final MaterialButton saveSettingsButton;

  @NonNull
  public final TextView serverConnectedEmail;

  @NonNull
  public final LinearLayout serverConnectedSection;

  @NonNull
  public final LinearLayout serverDisconnectedSection;

  @NonNull
  public final MaterialButton sharedWithMeButton;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final MaterialButton suggestionsButton;

  /**
   * Typed as SwitchMaterial, so the layout must use that class, or a subclass of it, for this id.
   */
  @NonNull
  public final SwitchMaterial switchPromptOsmandSync;

  @NonNull
  public final SwitchMaterial switchVerifyDescription;

  @NonNull
  public final MaterialButton syncLocationsButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final Slider zoomLevelSlider;

  @NonNull
  public final TextView zoomLevelValue;

  /**
   * Private so that the only route to an instance is bind, which guarantees the twenty-three
   * arguments are non-null.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomButtons, @NonNull MaterialButton connectServerButton,
      @NonNull MaterialButton friendsButton, @NonNull MaterialButton groupsButton,
      @NonNull ProgressBar loadingProgressBar, @NonNull MaterialButton manageServerButton,
      @NonNull Slider osmandMatchDistanceSlider, @NonNull TextView osmandMatchDistanceValue,
      @NonNull MaterialButton resetButton, @NonNull MaterialButton saveSettingsButton,
      @NonNull TextView serverConnectedEmail, @NonNull LinearLayout serverConnectedSection,
      @NonNull LinearLayout serverDisconnectedSection, @NonNull MaterialButton sharedWithMeButton,
      @NonNull TextView statusMessage, @NonNull MaterialButton suggestionsButton,
      @NonNull SwitchMaterial switchPromptOsmandSync, @NonNull SwitchMaterial switchVerifyDescription,
      @NonNull MaterialButton syncLocationsButton, @NonNull MaterialToolbar toolbar,
      @NonNull Slider zoomLevelSlider, @NonNull TextView zoomLevelValue) {
    this.rootView = rootView;
    this.bottomButtons = bottomButtons;
    this.connectServerButton = connectServerButton;
    this.friendsButton = friendsButton;
    this.groupsButton = groupsButton;
    this.loadingProgressBar = loadingProgressBar;
    this.manageServerButton = manageServerButton;
    this.osmandMatchDistanceSlider = osmandMatchDistanceSlider;
    this.osmandMatchDistanceValue = osmandMatchDistanceValue;
    this.resetButton = resetButton;
    this.saveSettingsButton = saveSettingsButton;
    this.serverConnectedEmail = serverConnectedEmail;
    this.serverConnectedSection = serverConnectedSection;
    this.serverDisconnectedSection = serverDisconnectedSection;
    this.sharedWithMeButton = sharedWithMeButton;
    this.statusMessage = statusMessage;
    this.suggestionsButton = suggestionsButton;
    this.switchPromptOsmandSync = switchPromptOsmandSync;
    this.switchVerifyDescription = switchVerifyDescription;
    this.syncLocationsButton = syncLocationsButton;
    this.toolbar = toolbar;
    this.zoomLevelSlider = zoomLevelSlider;
    this.zoomLevelValue = zoomLevelValue;
  }

  /**
   * Returns the LinearLayout root that bind received. The caller passes this to the activity as
   * its content view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params are not resolved
   * against any container.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, and attach stays false so that this returns the
    // layout root. If it returned the parent, the bind call below would search the wrong view.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When this flag is true, parent must not be null, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in alphabetical order of id name, from bottomButtons to zoomLevelValue, and
   * each either assigns its local or breaks out of the labelled block.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    // A break from inside this block jumps straight to the error code below it, skipping the
    // constructor call.
    missingId: {
      id = R.id.bottomButtons;
      // findChildViewById walks the children of rootView, so a view whose id sits on the root
      // itself is not found here.
      LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }

      id = R.id.connectServerButton;
      MaterialButton connectServerButton = ViewBindings.findChildViewById(rootView, id);
      if (connectServerButton == null) {
        break missingId;
      }

      id = R.id.friendsButton;
      MaterialButton friendsButton = ViewBindings.findChildViewById(rootView, id);
      if (friendsButton == null) {
        break missingId;
      }

      id = R.id.groupsButton;
      MaterialButton groupsButton = ViewBindings.findChildViewById(rootView, id);
      if (groupsButton == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.manageServerButton;
      MaterialButton manageServerButton = ViewBindings.findChildViewById(rootView, id);
      if (manageServerButton == null) {
        break missingId;
      }

      id = R.id.osmandMatchDistanceSlider;
      Slider osmandMatchDistanceSlider = ViewBindings.findChildViewById(rootView, id);
      if (osmandMatchDistanceSlider == null) {
        break missingId;
      }

      id = R.id.osmandMatchDistanceValue;
      TextView osmandMatchDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (osmandMatchDistanceValue == null) {
        break missingId;
      }

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.saveSettingsButton;
      MaterialButton saveSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsButton == null) {
        break missingId;
      }

      id = R.id.serverConnectedEmail;
      TextView serverConnectedEmail = ViewBindings.findChildViewById(rootView, id);
      if (serverConnectedEmail == null) {
        break missingId;
      }

      id = R.id.serverConnectedSection;
      LinearLayout serverConnectedSection = ViewBindings.findChildViewById(rootView, id);
      if (serverConnectedSection == null) {
        break missingId;
      }

      id = R.id.serverDisconnectedSection;
      LinearLayout serverDisconnectedSection = ViewBindings.findChildViewById(rootView, id);
      if (serverDisconnectedSection == null) {
        break missingId;
      }

      id = R.id.sharedWithMeButton;
      MaterialButton sharedWithMeButton = ViewBindings.findChildViewById(rootView, id);
      if (sharedWithMeButton == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.suggestionsButton;
      MaterialButton suggestionsButton = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsButton == null) {
        break missingId;
      }

      id = R.id.switchPromptOsmandSync;
      SwitchMaterial switchPromptOsmandSync = ViewBindings.findChildViewById(rootView, id);
      if (switchPromptOsmandSync == null) {
        break missingId;
      }

      id = R.id.switchVerifyDescription;
      SwitchMaterial switchVerifyDescription = ViewBindings.findChildViewById(rootView, id);
      if (switchVerifyDescription == null) {
        break missingId;
      }

      id = R.id.syncLocationsButton;
      MaterialButton syncLocationsButton = ViewBindings.findChildViewById(rootView, id);
      if (syncLocationsButton == null) {
        break missingId;
      }

      // The toolbar is looked up like any other child and is not set as an action bar here. That
      // is left to the caller.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zoomLevelSlider;
      Slider zoomLevelSlider = ViewBindings.findChildViewById(rootView, id);
      if (zoomLevelSlider == null) {
        break missingId;
      }

      id = R.id.zoomLevelValue;
      TextView zoomLevelValue = ViewBindings.findChildViewById(rootView, id);
      if (zoomLevelValue == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's top element to be a LinearLayout, or this
      // throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, bottomButtons,
          connectServerButton, friendsButton, groupsButton, loadingProgressBar, manageServerButton,
          osmandMatchDistanceSlider, osmandMatchDistanceValue, resetButton, saveSettingsButton,
          serverConnectedEmail, serverConnectedSection, serverDisconnectedSection, sharedWithMeButton,
          statusMessage, suggestionsButton, switchPromptOsmandSync, switchVerifyDescription,
          syncLocationsButton, toolbar, zoomLevelSlider, zoomLevelValue);
    }
    // id still holds the lookup that failed. For example, if zoomLevelSlider and zoomLevelValue
    // are both absent, only zoomLevelSlider is reported, because the lookups stop at the first
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
