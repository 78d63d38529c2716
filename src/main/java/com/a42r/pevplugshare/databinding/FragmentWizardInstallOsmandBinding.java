/*
 * Gives typed, final references to the views of the fragment_wizard_install_osmand layout, with
 * one field for each of nine required view IDs. A caller either inflates the layout through one of
 * the two inflate overloads, or passes an already inflated root to bind. Both paths end in bind,
 * which finds all nine views and only then calls the private constructor. A layout missing any of
 * those IDs never yields an instance; bind throws instead, naming the first missing ID. The fields
 * never change after construction, so an instance stays tied to the one view tree it was built
 * from.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class FragmentWizardInstallOsmandBinding implements ViewBinding {
  /**
   * This is the top of the inflated tree. bind casts the view it receives to ScrollView, so the
   * layout's outermost element has to be a ScrollView or bind fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout detectedContainer;

  @NonNull
  public final TextView installDescription;

  @NonNull
  public final TextView installTitle;

  @NonNull
  public final CheckBox installedCheckbox;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout notFoundContainer;

  @NonNull
  public final Button playStoreFreeButton;

  @NonNull
  public final Button playStorePlusButton;

  @NonNull
  public final Button recheckButton;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has returned
   * a non-null view.
   */
  private FragmentWizardInstallOsmandBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout detectedContainer, @NonNull TextView installDescription,
      @NonNull TextView installTitle, @NonNull CheckBox installedCheckbox,
      @NonNull Button nextButton, @NonNull LinearLayout notFoundContainer,
      @NonNull Button playStoreFreeButton, @NonNull Button playStorePlusButton,
      @NonNull Button recheckButton) {
    this.rootView = rootView;
    this.detectedContainer = detectedContainer;
    this.installDescription = installDescription;
    this.installTitle = installTitle;
    this.installedCheckbox = installedCheckbox;
    this.nextButton = nextButton;
    this.notFoundContainer = notFoundContainer;
    this.playStoreFreeButton = playStoreFreeButton;
    this.playStorePlusButton = playStorePlusButton;
    this.recheckButton = recheckButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardInstallOsmandBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is not attached
    // anywhere; the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardInstallOsmandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root, but attaching is
    // always false. With true, inflate would return the parent rather than the layout's own root,
    // and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_wizard_install_osmand, parent, false);
    // Attaching happens here instead. A true flag with a null parent ends in a
    // NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardInstallOsmandBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.detectedContainer;
      LinearLayout detectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (detectedContainer == null) {
        break missingId;
      }

      id = R.id.installDescription;
      TextView installDescription = ViewBindings.findChildViewById(rootView, id);
      if (installDescription == null) {
        break missingId;
      }

      id = R.id.installTitle;
      TextView installTitle = ViewBindings.findChildViewById(rootView, id);
      if (installTitle == null) {
        break missingId;
      }

      id = R.id.installedCheckbox;
      CheckBox installedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (installedCheckbox == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.notFoundContainer;
      LinearLayout notFoundContainer = ViewBindings.findChildViewById(rootView, id);
      if (notFoundContainer == null) {
        break missingId;
      }

      id = R.id.playStoreFreeButton;
      Button playStoreFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (playStoreFreeButton == null) {
        break missingId;
      }

      id = R.id.playStorePlusButton;
      Button playStorePlusButton = ViewBindings.findChildViewById(rootView, id);
      if (playStorePlusButton == null) {
        break missingId;
      }

      id = R.id.recheckButton;
      Button recheckButton = ViewBindings.findChildViewById(rootView, id);
      if (recheckButton == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeeded, so every field of the new
      // binding is non-null.
      return new FragmentWizardInstallOsmandBinding((ScrollView) rootView, detectedContainer,
          installDescription, installTitle, installedCheckbox, nextButton, notFoundContainer,
          playStoreFreeButton, playStorePlusButton, recheckButton);
    }
    // This line is reached only through a break, so id still holds the ID whose lookup returned
    // null. For example, if the first two views were found but not the title, id is
    // R.id.installTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
