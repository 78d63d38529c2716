/*
 * Maps the dialog_model_selection layout to six typed views under a LinearLayout root: a search
 * EditText with a clear button, a free-only checkbox, a RecyclerView of models, and cancel and
 * select buttons. inflate creates the tree, optionally adds it to a parent and calls bind. bind
 * resolves each id and constructs the binding only when all six exist. The binding only holds
 * references and sets no listener or adapter itself.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class DialogModelSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final ImageButton clearSearchButton;

  @NonNull
  public final CheckBox freeOnlyCheckbox;

  /**
   * No adapter or layout manager is set here, so the list shows nothing until the holder sets
   * both.
   */
  @NonNull
  public final RecyclerView modelsRecyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final MaterialButton selectButton;

  private DialogModelSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull ImageButton clearSearchButton,
      @NonNull CheckBox freeOnlyCheckbox, @NonNull RecyclerView modelsRecyclerView,
      @NonNull EditText searchInput, @NonNull MaterialButton selectButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.clearSearchButton = clearSearchButton;
    this.freeOnlyCheckbox = freeOnlyCheckbox;
    this.modelsRecyclerView = modelsRecyclerView;
    this.searchInput = searchInput;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, root layout attributes that need a parent's LayoutParams are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_model_selection, parent, false);
    // Added by hand because inflating with attach set to true would return parent, and bind would
    // cast that instead of the layout's root; parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModelSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and on the first null, id still holds that view's id for
    // the error below. For example, a layout lacking freeOnlyCheckbox passes the first two lookups
    // and fails on the third, and modelsRecyclerView is never searched.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.clearSearchButton;
      ImageButton clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.freeOnlyCheckbox;
      CheckBox freeOnlyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (freeOnlyCheckbox == null) {
        break missingId;
      }

      id = R.id.modelsRecyclerView;
      RecyclerView modelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (modelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.selectButton;
      MaterialButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      return new DialogModelSelectionBinding((LinearLayout) rootView, cancelButton, clearSearchButton,
          freeOnlyCheckbox, modelsRecyclerView, searchInput, selectButton);
    }
    // getResourceName turns the failed id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
