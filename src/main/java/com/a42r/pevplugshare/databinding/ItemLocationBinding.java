/*
 * Wraps the item_location layout, a MaterialCardView card holding seventeen child views: text
 * views, chips, image buttons, an info section, a WebView and a plain status view. Each inflate
 * overload builds the tree and passes it to bind. Bind looks up the children one by one in
 * alphabetical order of their ids and builds the binding only after all seventeen are found. If
 * any lookup fails, bind stops there and throws a NullPointerException naming that id, so no
 * binding holds a null field. Every field is final and set once in the private constructor, which
 * only bind calls.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class ItemLocationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton favouriteButton;

  @NonNull
  public final Chip feeIndicator;

  @NonNull
  public final ImageButton infoButton;

  /**
   * Held as a LinearLayout, so callers can add or remove children or change its visibility as a
   * whole section.
   */
  @NonNull
  public final LinearLayout infoSection;

  @NonNull
  public final TextView locationAdditionalInfo;

  @NonNull
  public final TextView locationDescription;

  @NonNull
  public final TextView locationDistance;

  @NonNull
  public final Chip locationGpoCount;

  /**
   * A WebView rather than a native map widget; loading and configuring its content is up to the
   * caller.
   */
  @NonNull
  public final WebView locationMapView;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final Chip locationOpeningHours;

  @NonNull
  public final ImageButton mapButton;

  @NonNull
  public final ImageButton navigateButton;

  /**
   * Typed as plain View, so only generic View state such as visibility or background is reachable
   * without a cast.
   */
  @NonNull
  public final View osmandSyncStatusIndicator;

  @NonNull
  public final ImageButton photosButton;

  @NonNull
  public final Chip publicPrivateBadge;

  @NonNull
  public final ImageButton shareButton;

  /**
   * Many parameters share a type: six ImageButtons, four TextViews and four Chips. The arguments
   * are positional, so reordering parameters here without changing the call in bind would compile
   * yet wire the wrong view to a field.
   */
  private ItemLocationBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton favouriteButton, @NonNull Chip feeIndicator,
      @NonNull ImageButton infoButton, @NonNull LinearLayout infoSection,
      @NonNull TextView locationAdditionalInfo, @NonNull TextView locationDescription,
      @NonNull TextView locationDistance, @NonNull Chip locationGpoCount,
      @NonNull WebView locationMapView, @NonNull TextView locationName,
      @NonNull Chip locationOpeningHours, @NonNull ImageButton mapButton,
      @NonNull ImageButton navigateButton, @NonNull View osmandSyncStatusIndicator,
      @NonNull ImageButton photosButton, @NonNull Chip publicPrivateBadge,
      @NonNull ImageButton shareButton) {
    this.rootView = rootView;
    this.favouriteButton = favouriteButton;
    this.feeIndicator = feeIndicator;
    this.infoButton = infoButton;
    this.infoSection = infoSection;
    this.locationAdditionalInfo = locationAdditionalInfo;
    this.locationDescription = locationDescription;
    this.locationDistance = locationDistance;
    this.locationGpoCount = locationGpoCount;
    this.locationMapView = locationMapView;
    this.locationName = locationName;
    this.locationOpeningHours = locationOpeningHours;
    this.mapButton = mapButton;
    this.navigateButton = navigateButton;
    this.osmandSyncStatusIndicator = osmandSyncStatusIndicator;
    this.photosButton = photosButton;
    this.publicPrivateBadge = publicPrivateBadge;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the root gets no container layout params
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by the addView below rather than by the inflater; that call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out leaves id at the lookup that failed and skips all later ones. For example, if
    // the first seven views are found but locationGpoCount is missing, id is R.id.locationGpoCount
    // and the other nine are never searched.
    missingId: {
      id = R.id.favouriteButton;
      ImageButton favouriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favouriteButton == null) {
        break missingId;
      }

      id = R.id.feeIndicator;
      // The generic lookup casts on assignment, so a view with this id that is not a Chip throws
      // ClassCastException rather than breaking out; the same holds for each typed lookup here.
      Chip feeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (feeIndicator == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.infoSection;
      LinearLayout infoSection = ViewBindings.findChildViewById(rootView, id);
      if (infoSection == null) {
        break missingId;
      }

      id = R.id.locationAdditionalInfo;
      TextView locationAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (locationAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.locationDescription;
      TextView locationDescription = ViewBindings.findChildViewById(rootView, id);
      if (locationDescription == null) {
        break missingId;
      }

      id = R.id.locationDistance;
      TextView locationDistance = ViewBindings.findChildViewById(rootView, id);
      if (locationDistance == null) {
        break missingId;
      }

      id = R.id.locationGpoCount;
      Chip locationGpoCount = ViewBindings.findChildViewById(rootView, id);
      if (locationGpoCount == null) {
        break missingId;
      }

      id = R.id.locationMapView;
      // Like the others, this lookup only fails when no view with the id exists in the tree; a
      // WebView that is present but hidden still binds.
      WebView locationMapView = ViewBindings.findChildViewById(rootView, id);
      if (locationMapView == null) {
        break missingId;
      }

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.locationOpeningHours;
      Chip locationOpeningHours = ViewBindings.findChildViewById(rootView, id);
      if (locationOpeningHours == null) {
        break missingId;
      }

      id = R.id.mapButton;
      ImageButton mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.navigateButton;
      ImageButton navigateButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.osmandSyncStatusIndicator;
      // Any View subtype is accepted here, so this lookup cannot fail on type, only on absence.
      View osmandSyncStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (osmandSyncStatusIndicator == null) {
        break missingId;
      }

      id = R.id.photosButton;
      ImageButton photosButton = ViewBindings.findChildViewById(rootView, id);
      if (photosButton == null) {
        break missingId;
      }

      id = R.id.publicPrivateBadge;
      Chip publicPrivateBadge = ViewBindings.findChildViewById(rootView, id);
      if (publicPrivateBadge == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. The root cast
      // throws ClassCastException if the root is not a MaterialCardView, and it runs only after
      // all seventeen lookups succeed.
      return new ItemLocationBinding((MaterialCardView) rootView, favouriteButton, feeIndicator,
          infoButton, infoSection, locationAdditionalInfo, locationDescription, locationDistance,
          locationGpoCount, locationMapView, locationName, locationOpeningHours, mapButton,
          navigateButton, osmandSyncStatusIndicator, photosButton, publicPrivateBadge,
          shareButton);
    }
    // Only the first missing id is reported; if several views are absent, the rest show up only
    // after this one is supplied.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
