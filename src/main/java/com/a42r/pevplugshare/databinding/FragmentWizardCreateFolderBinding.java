/*
 * Gives typed access to the create-folder wizard screen, a ScrollView with four TextViews, a
 * CheckBox and a next button. Its inflate overloads build R.layout.fragment_wizard_create_folder
 * and pass the root to bind. bind requires all six ids to resolve before the private constructor
 * stores them, and otherwise throws, naming the first missing id.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class FragmentWizardCreateFolderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The four TextView fields are plain text holders; the binding only exposes them, leaving their
   * content to the layout and the caller.
   */
  @NonNull
  public final TextView createFolderDescription;

  @NonNull
  public final TextView createFolderInfoBox;

  @NonNull
  public final TextView createFolderInstructions;

  @NonNull
  public final TextView createFolderTitle;

  /**
   * folderCreatedCheckbox and nextButton are separate views; this class wires no listener between
   * them, so any link between checking the box and the button must be set up by the caller.
   */
  @NonNull
  public final CheckBox folderCreatedCheckbox;

  @NonNull
  public final Button nextButton;

  private FragmentWizardCreateFolderBinding(@NonNull ScrollView rootView,
      @NonNull TextView createFolderDescription, @NonNull TextView createFolderInfoBox,
      @NonNull TextView createFolderInstructions, @NonNull TextView createFolderTitle,
      @NonNull CheckBox folderCreatedCheckbox, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.createFolderDescription = createFolderDescription;
    this.createFolderInfoBox = createFolderInfoBox;
    this.createFolderInstructions = createFolderInstructions;
    this.createFolderTitle = createFolderTitle;
    this.folderCreatedCheckbox = folderCreatedCheckbox;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardCreateFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardCreateFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself rather than the parent, which
    // is the view bind must receive.
    View root = inflater.inflate(R.layout.fragment_wizard_create_folder, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardCreateFolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the constructor call and reaches the throw with id still
    // set to the failed lookup.
    missingId: {
      id = R.id.createFolderDescription;
      TextView createFolderDescription = ViewBindings.findChildViewById(rootView, id);
      if (createFolderDescription == null) {
        break missingId;
      }

      id = R.id.createFolderInfoBox;
      TextView createFolderInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (createFolderInfoBox == null) {
        break missingId;
      }

      id = R.id.createFolderInstructions;
      TextView createFolderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (createFolderInstructions == null) {
        break missingId;
      }

      id = R.id.createFolderTitle;
      TextView createFolderTitle = ViewBindings.findChildViewById(rootView, id);
      if (createFolderTitle == null) {
        break missingId;
      }

      id = R.id.folderCreatedCheckbox;
      CheckBox folderCreatedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (folderCreatedCheckbox == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // All six lookups returned views; only now is the root cast to ScrollView, which throws
      // ClassCastException for any other root type.
      return new FragmentWizardCreateFolderBinding((ScrollView) rootView, createFolderDescription,
          createFolderInfoBox, createFolderInstructions, createFolderTitle, folderCreatedCheckbox,
          nextButton);
    }
    // If nextButton were absent, getResourceName would give a name such as package:id/nextButton
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
