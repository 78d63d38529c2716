/*
 * Wraps the image editor screen's view tree in one object whose final fields point at its child
 * views, so callers reach each view without their own lookups. inflate builds the tree from
 * R.layout.activity_image_editor and hands its root to bind. bind finds every required child by
 * id, wraps each icon-button child in its own LayoutIconButtonBinding, and only then calls the
 * private constructor. A missing child ends bind with a NullPointerException naming that id, so no
 * partly filled binding is returned. Every field is set once in the constructor and never
 * reassigned.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class ActivityImageEditorBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to LinearLayout,
   * so the root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and every other LayoutIconButtonBinding field holds a nested binding that
   * LayoutIconButtonBinding.bind made from the child found under this id, not the child view
   * itself.
   */
  @NonNull
  public final LayoutIconButtonBinding cancelButton;

  @NonNull
  public final LayoutIconButtonBinding cropApplyButton;

  @NonNull
  public final LayoutIconButtonBinding cropButton;

  @NonNull
  public final LayoutIconButtonBinding cropCancelButton;

  /**
   * Plain child views such as this layout are stored as found, with no nested binding.
   */
  @NonNull
  public final LinearLayout cropControlsLayout;

  @NonNull
  public final LayoutIconButtonBinding cropResetButton;

  @NonNull
  public final LayoutIconButtonBinding focusApplyButton;

  @NonNull
  public final LayoutIconButtonBinding focusButton;

  @NonNull
  public final LayoutIconButtonBinding focusCancelButton;

  @NonNull
  public final LinearLayout focusControlsLayout;

  @NonNull
  public final LayoutIconButtonBinding focusResetButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView instructionTextView;

  @NonNull
  public final GridLayout mainControlsLayout;

  @NonNull
  public final LayoutIconButtonBinding resetButton;

  @NonNull
  public final ImageView resetZoomIcon;

  @NonNull
  public final LayoutIconButtonBinding rotateLeftButton;

  @NonNull
  public final LayoutIconButtonBinding rotateRightButton;

  @NonNull
  public final LayoutIconButtonBinding saveButton;

  @NonNull
  public final LayoutIconButtonBinding saveNewButton;

  /**
   * Private, so bind is the only way to build one; it stores the views it is given and checks none
   * of them.
   */
  private ActivityImageEditorBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutIconButtonBinding cancelButton,
      @NonNull LayoutIconButtonBinding cropApplyButton,
      @NonNull LayoutIconButtonBinding cropButton,
      @NonNull LayoutIconButtonBinding cropCancelButton,
      @NonNull LinearLayout cropControlsLayout,
      @NonNull LayoutIconButtonBinding cropResetButton,
      @NonNull LayoutIconButtonBinding focusApplyButton,
      @NonNull LayoutIconButtonBinding focusButton,
      @NonNull LayoutIconButtonBinding focusCancelButton,
      @NonNull LinearLayout focusControlsLayout,
      @NonNull LayoutIconButtonBinding focusResetButton, @NonNull ImageView imageView,
      @NonNull TextView instructionTextView, @NonNull GridLayout mainControlsLayout,
      @NonNull LayoutIconButtonBinding resetButton, @NonNull ImageView resetZoomIcon,
      @NonNull LayoutIconButtonBinding rotateLeftButton,
      @NonNull LayoutIconButtonBinding rotateRightButton,
      @NonNull LayoutIconButtonBinding saveButton, @NonNull LayoutIconButtonBinding saveNewButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cropApplyButton = cropApplyButton;
    this.cropButton = cropButton;
    this.cropCancelButton = cropCancelButton;
    this.cropControlsLayout = cropControlsLayout;
    this.cropResetButton = cropResetButton;
    this.focusApplyButton = focusApplyButton;
    this.focusButton = focusButton;
    this.focusCancelButton = focusCancelButton;
    this.focusControlsLayout = focusControlsLayout;
    this.focusResetButton = focusResetButton;
    this.imageView = imageView;
    this.instructionTextView = instructionTextView;
    this.mainControlsLayout = mainControlsLayout;
    this.resetButton = resetButton;
    this.resetZoomIcon = resetZoomIcon;
    this.rotateLeftButton = rotateLeftButton;
    this.rotateRightButton = rotateRightButton;
    this.saveButton = saveButton;
    this.saveNewButton = saveNewButton;
  }

  /**
   * Returns the same root view that was passed to bind or created by inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree gets no parent and bind runs on its root at
   * once.
   */
  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the new root is added to it
   * through parent.addView.
   */
  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but attachToRoot false, so the root receives layout params
    // built from the parent while attaching stays under this method's control below.
    View root = inflater.inflate(R.layout.activity_image_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the root whether or not it was attached, so a missing child can throw after
    // the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Labelled block: each failed lookup breaks out of it with id still holding that lookup's id,
    // which skips the return and falls through to the throw; a full run returns from inside and
    // never reaches the lines after the block.
    missingId: {
      // Lookups run in the same order as the fields, so with cancelButton present and
      // cropApplyButton missing, id is R.id.cropApplyButton when the block is left.
      id = R.id.cancelButton;
      // ViewBindings.findChildViewById searches the children of rootView for the id, not rootView
      // itself, and returns null when none matches.
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      // The nested binding is made right after its view is found, so any failure inside
      // LayoutIconButtonBinding.bind surfaces before later ids are looked up.
      LayoutIconButtonBinding binding_cancelButton = LayoutIconButtonBinding.bind(cancelButton);

      id = R.id.cropApplyButton;
      View cropApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (cropApplyButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_cropApplyButton = LayoutIconButtonBinding.bind(cropApplyButton);

      id = R.id.cropButton;
      View cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_cropButton = LayoutIconButtonBinding.bind(cropButton);

      id = R.id.cropCancelButton;
      View cropCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cropCancelButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_cropCancelButton = LayoutIconButtonBinding.bind(cropCancelButton);

      id = R.id.cropControlsLayout;
      // Typed lookups like this one rely on the generic return of findChildViewById; a view of
      // another class under this id fails here with ClassCastException rather than the
      // missing-view error.
      LinearLayout cropControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropControlsLayout == null) {
        break missingId;
      }

      id = R.id.cropResetButton;
      View cropResetButton = ViewBindings.findChildViewById(rootView, id);
      if (cropResetButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_cropResetButton = LayoutIconButtonBinding.bind(cropResetButton);

      id = R.id.focusApplyButton;
      View focusApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (focusApplyButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_focusApplyButton = LayoutIconButtonBinding.bind(focusApplyButton);

      id = R.id.focusButton;
      View focusButton = ViewBindings.findChildViewById(rootView, id);
      if (focusButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_focusButton = LayoutIconButtonBinding.bind(focusButton);

      id = R.id.focusCancelButton;
      View focusCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (focusCancelButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_focusCancelButton = LayoutIconButtonBinding.bind(focusCancelButton);

      id = R.id.focusControlsLayout;
      LinearLayout focusControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (focusControlsLayout == null) {
        break missingId;
      }

      id = R.id.focusResetButton;
      View focusResetButton = ViewBindings.findChildViewById(rootView, id);
      if (focusResetButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_focusResetButton = LayoutIconButtonBinding.bind(focusResetButton);

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.instructionTextView;
      TextView instructionTextView = ViewBindings.findChildViewById(rootView, id);
      if (instructionTextView == null) {
        break missingId;
      }

      id = R.id.mainControlsLayout;
      GridLayout mainControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainControlsLayout == null) {
        break missingId;
      }

      id = R.id.resetButton;
      View resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_resetButton = LayoutIconButtonBinding.bind(resetButton);

      id = R.id.resetZoomIcon;
      ImageView resetZoomIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetZoomIcon == null) {
        break missingId;
      }

      id = R.id.rotateLeftButton;
      View rotateLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateLeftButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_rotateLeftButton = LayoutIconButtonBinding.bind(rotateLeftButton);

      id = R.id.rotateRightButton;
      View rotateRightButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateRightButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_rotateRightButton = LayoutIconButtonBinding.bind(rotateRightButton);

      id = R.id.saveButton;
      View saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_saveButton = LayoutIconButtonBinding.bind(saveButton);

      id = R.id.saveNewButton;
      View saveNewButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNewButton == null) {
        break missingId;
      }
      LayoutIconButtonBinding binding_saveNewButton = LayoutIconButtonBinding.bind(saveNewButton);

      // Reached only when all twenty lookups succeed; the cast to LinearLayout throws
      // ClassCastException if rootView is any other type.
      return new ActivityImageEditorBinding((LinearLayout) rootView, binding_cancelButton,
          binding_cropApplyButton, binding_cropButton, binding_cropCancelButton,
          cropControlsLayout, binding_cropResetButton, binding_focusApplyButton, binding_focusButton,
          binding_focusCancelButton, focusControlsLayout, binding_focusResetButton, imageView,
          instructionTextView, mainControlsLayout, binding_resetButton, resetZoomIcon,
          binding_rotateLeftButton, binding_rotateRightButton, binding_saveButton,
          binding_saveNewButton);
    }
    // getResourceName turns the integer id into its full name of the form package:id/entry, so
    // R.id.saveNewButton becomes a name ending in :id/saveNewButton; it throws
    // Resources.NotFoundException instead if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name, for example one ending in :id/cropButton
    // when cropButton is the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
