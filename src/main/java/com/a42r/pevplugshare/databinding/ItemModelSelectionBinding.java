/*
 * Wraps the item_model_selection layout, whose root MaterialCardView is itself exposed as
 * modelCard, with six text views for a model's name, provider, cost, details, parameters and link.
 * Each inflate overload builds the tree and passes it to bind. Bind takes the card directly from
 * the root and finds the six text views in a fixed order. It builds the binding only when all are
 * found, and otherwise throws a NullPointerException naming the first missing id.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemModelSelectionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView; no child lookup is done for it, so it can never be reported as
   * missing.
   */
  @NonNull
  public final MaterialCardView modelCard;

  @NonNull
  public final TextView modelCost;

  @NonNull
  public final TextView modelDetails;

  @NonNull
  public final TextView modelLink;

  @NonNull
  public final TextView modelName;

  @NonNull
  public final TextView modelParameters;

  @NonNull
  public final TextView modelProvider;

  private ItemModelSelectionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView modelCard, @NonNull TextView modelCost,
      @NonNull TextView modelDetails, @NonNull TextView modelLink, @NonNull TextView modelName,
      @NonNull TextView modelParameters, @NonNull TextView modelProvider) {
    this.rootView = rootView;
    this.modelCard = modelCard;
    this.modelCost = modelCost;
    this.modelDetails = modelDetails;
    this.modelLink = modelLink;
    this.modelName = modelName;
    this.modelParameters = modelParameters;
    this.modelProvider = modelProvider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only gives layout params; attachToParent true with a null parent fails
    // at addView below.
    View root = inflater.inflate(R.layout.item_model_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself is the card, so it is cast rather than searched for. The cast runs before
      // any lookup, so a root of another type throws ClassCastException before any missing view
      // can be reported.
      MaterialCardView modelCard = (MaterialCardView) rootView;

      // From here each lookup sets id before searching. If modelCost and modelDetails exist but
      // modelLink does not, id ends as R.id.modelLink and the last three views are never searched.
      id = R.id.modelCost;
      TextView modelCost = ViewBindings.findChildViewById(rootView, id);
      if (modelCost == null) {
        break missingId;
      }

      id = R.id.modelDetails;
      TextView modelDetails = ViewBindings.findChildViewById(rootView, id);
      if (modelDetails == null) {
        break missingId;
      }

      id = R.id.modelLink;
      // Bound as a TextView; any click handling or link behaviour for it is configured by the
      // caller.
      TextView modelLink = ViewBindings.findChildViewById(rootView, id);
      if (modelLink == null) {
        break missingId;
      }

      id = R.id.modelName;
      TextView modelName = ViewBindings.findChildViewById(rootView, id);
      if (modelName == null) {
        break missingId;
      }

      id = R.id.modelParameters;
      TextView modelParameters = ViewBindings.findChildViewById(rootView, id);
      if (modelParameters == null) {
        break missingId;
      }

      id = R.id.modelProvider;
      TextView modelProvider = ViewBindings.findChildViewById(rootView, id);
      if (modelProvider == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as modelCard, so both fields refer to the same
      // card. The constructor's parameter order must match this call, since five arguments share
      // the TextView type.
      return new ItemModelSelectionBinding((MaterialCardView) rootView, modelCard, modelCost,
          modelDetails, modelLink, modelName, modelParameters, modelProvider);
    }
    // Only the first missing id is reported; getResourceName gives its full package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
