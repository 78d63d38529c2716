/*
 * Holds typed references to the views that the filter dialog code needs from the dialog_filter
 * layout, so callers don't repeat id lookups. An instance comes either from inflate, which
 * inflates the layout and hands its root to bind, or from bind called directly on a root that is
 * already inflated. bind resolves twenty ids in a fixed order and builds the object only once
 * every one is found, so each public field is set and non-null afterwards. A missing view stops
 * the lookups and raises an exception naming that view's resource.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;

/**
 * Each field is final and assigned once in the constructor, so a binding stays tied to the views
 * of the one root it was built from; inflating the layout again needs a new binding.
 */
public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accessPrivate;

  @NonNull
  public final TextView accessPublic;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView costFree;

  @NonNull
  public final TextView costPaid;

  @NonNull
  public final TextView maxSocketsLabel;

  @NonNull
  public final TextView minSocketsLabel;

  @NonNull
  public final CheckBox openNowCheckbox;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final TextView socketAS3112;

  @NonNull
  public final TextView socketCCS2;

  @NonNull
  public final TextView socketCHAdeMO;

  @NonNull
  public final TextView socketCaravan;

  @NonNull
  public final TextView socketOther;

  @NonNull
  public final TextView socketTesla;

  @NonNull
  public final TextView socketType1;

  @NonNull
  public final TextView socketType2;

  @NonNull
  public final TextView socketWallSocket;

  @NonNull
  public final RangeSlider socketsRangeSlider;

  private DialogFilterBinding(@NonNull ScrollView rootView, @NonNull TextView accessPrivate,
      @NonNull TextView accessPublic, @NonNull Button applyButton,
      @NonNull MaterialButton cancelButton, @NonNull TextView costFree, @NonNull TextView costPaid,
      @NonNull TextView maxSocketsLabel, @NonNull TextView minSocketsLabel,
      @NonNull CheckBox openNowCheckbox, @NonNull MaterialButton resetButton,
      @NonNull TextView socketAS3112, @NonNull TextView socketCCS2, @NonNull TextView socketCHAdeMO,
      @NonNull TextView socketCaravan, @NonNull TextView socketOther, @NonNull TextView socketTesla,
      @NonNull TextView socketType1, @NonNull TextView socketType2,
      @NonNull TextView socketWallSocket, @NonNull RangeSlider socketsRangeSlider) {
    this.rootView = rootView;
    this.accessPrivate = accessPrivate;
    this.accessPublic = accessPublic;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.costFree = costFree;
    this.costPaid = costPaid;
    this.maxSocketsLabel = maxSocketsLabel;
    this.minSocketsLabel = minSocketsLabel;
    this.openNowCheckbox = openNowCheckbox;
    this.resetButton = resetButton;
    this.socketAS3112 = socketAS3112;
    this.socketCCS2 = socketCCS2;
    this.socketCHAdeMO = socketCHAdeMO;
    this.socketCaravan = socketCaravan;
    this.socketOther = socketOther;
    this.socketTesla = socketTesla;
    this.socketType1 = socketType1;
    this.socketType2 = socketType2;
    this.socketWallSocket = socketWallSocket;
    this.socketsRangeSlider = socketsRangeSlider;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers can use scroll methods
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, any layout attributes on the layout's root that need a parent's LayoutParams
   * are not applied; use the three-argument form when the view will sit in a known container.
   */
  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below, because with true
    // LayoutInflater returns the parent rather than the new view, and bind would then search and
    // cast the wrong root. Passing parent still lets its LayoutParams be generated for the new
    // view.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each lookup stores its id first and breaks out on null. For example, if accessPrivate is
    // found but accessPublic is not, id holds R.id.accessPublic at the break and the exception
    // names accessPublic; later views are never searched, so only the first missing one in this
    // order is reported.
    missingId: {
      id = R.id.accessPrivate;
      TextView accessPrivate = ViewBindings.findChildViewById(rootView, id);
      if (accessPrivate == null) {
        break missingId;
      }

      id = R.id.accessPublic;
      TextView accessPublic = ViewBindings.findChildViewById(rootView, id);
      if (accessPublic == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.costFree;
      TextView costFree = ViewBindings.findChildViewById(rootView, id);
      if (costFree == null) {
        break missingId;
      }

      id = R.id.costPaid;
      TextView costPaid = ViewBindings.findChildViewById(rootView, id);
      if (costPaid == null) {
        break missingId;
      }

      id = R.id.maxSocketsLabel;
      TextView maxSocketsLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxSocketsLabel == null) {
        break missingId;
      }

      id = R.id.minSocketsLabel;
      TextView minSocketsLabel = ViewBindings.findChildViewById(rootView, id);
      if (minSocketsLabel == null) {
        break missingId;
      }

      id = R.id.openNowCheckbox;
      CheckBox openNowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (openNowCheckbox == null) {
        break missingId;
      }

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.socketAS3112;
      TextView socketAS3112 = ViewBindings.findChildViewById(rootView, id);
      if (socketAS3112 == null) {
        break missingId;
      }

      id = R.id.socketCCS2;
      TextView socketCCS2 = ViewBindings.findChildViewById(rootView, id);
      if (socketCCS2 == null) {
        break missingId;
      }

      id = R.id.socketCHAdeMO;
      TextView socketCHAdeMO = ViewBindings.findChildViewById(rootView, id);
      if (socketCHAdeMO == null) {
        break missingId;
      }

      id = R.id.socketCaravan;
      TextView socketCaravan = ViewBindings.findChildViewById(rootView, id);
      if (socketCaravan == null) {
        break missingId;
      }

      id = R.id.socketOther;
      TextView socketOther = ViewBindings.findChildViewById(rootView, id);
      if (socketOther == null) {
        break missingId;
      }

      id = R.id.socketTesla;
      TextView socketTesla = ViewBindings.findChildViewById(rootView, id);
      if (socketTesla == null) {
        break missingId;
      }

      id = R.id.socketType1;
      TextView socketType1 = ViewBindings.findChildViewById(rootView, id);
      if (socketType1 == null) {
        break missingId;
      }

      id = R.id.socketType2;
      TextView socketType2 = ViewBindings.findChildViewById(rootView, id);
      if (socketType2 == null) {
        break missingId;
      }

      id = R.id.socketWallSocket;
      TextView socketWallSocket = ViewBindings.findChildViewById(rootView, id);
      if (socketWallSocket == null) {
        break missingId;
      }

      // As with every lookup here, the generic result is cast to the declared type on assignment,
      // so a view with the right id but the wrong class throws ClassCastException instead of
      // taking the missing-id path.
      id = R.id.socketsRangeSlider;
      RangeSlider socketsRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (socketsRangeSlider == null) {
        break missingId;
      }

      // The cast runs only after all twenty views are found; a root that is not a ScrollView
      // throws ClassCastException here.
      return new DialogFilterBinding((ScrollView) rootView, accessPrivate, accessPublic,
          applyButton, cancelButton, costFree, costPaid, maxSocketsLabel, minSocketsLabel,
          openNowCheckbox, resetButton, socketAS3112, socketCCS2, socketCHAdeMO, socketCaravan,
          socketOther, socketTesla, socketType1, socketType2, socketWallSocket, socketsRangeSlider);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name of the
    // failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
