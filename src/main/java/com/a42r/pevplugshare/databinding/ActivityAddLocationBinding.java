/*
 * Wraps the inflated add-location layout in one object with a typed field per widget. The layout
 * is a ScrollView holding text inputs, buttons, a fee checkbox with a detail section, a
 * socket-type spinner, a photo thumbnail list and a progress bar. Either inflate overload builds
 * the view tree from R.layout.activity_add_location and hands it to bind. bind looks up each
 * required child by ID and calls the private constructor only once all 21 are found. The object
 * holds no state beyond those references, and getRoot returns the top view of the tree for the
 * caller to display.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ActivityAddLocationBinding implements ViewBinding {
  /**
   * Kept private so callers reach the top-level view only through getRoot, which narrows its type
   * to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public widget field is final and set once in the constructor, so an instance always
   * points at the views found during bind; inflating again yields a new instance rather than
   * updating this one.
   */
  @NonNull
  public final MaterialButtonToggleGroup accessTypeToggleGroup;

  @NonNull
  public final Button addPhotosButton;

  @NonNull
  public final EditText additionalInfoInput;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText chargingCostsInput;

  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final CheckBox feeCheckbox;

  @NonNull
  public final LinearLayout feeDetailsSection;

  @NonNull
  public final Button getLocationButton;

  @NonNull
  public final EditText gpoCountInput;

  @NonNull
  public final TextView locationCoordinates;

  @NonNull
  public final EditText locationNameInput;

  @NonNull
  public final EditText openingHoursInput;

  @NonNull
  public final RecyclerView photoThumbnailRecyclerView;

  @NonNull
  public final Button privateButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText providerNameInput;

  @NonNull
  public final EditText providerWebsiteInput;

  @NonNull
  public final Button publicButton;

  @NonNull
  public final Spinner socketTypeSpinner;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so the only way to build an instance is through bind, which has already checked that
   * every argument was found and is non-null.
   */
  private ActivityAddLocationBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButtonToggleGroup accessTypeToggleGroup, @NonNull Button addPhotosButton,
      @NonNull EditText additionalInfoInput, @NonNull Button cancelButton,
      @NonNull EditText chargingCostsInput, @NonNull EditText descriptionInput,
      @NonNull CheckBox feeCheckbox, @NonNull LinearLayout feeDetailsSection,
      @NonNull Button getLocationButton, @NonNull EditText gpoCountInput,
      @NonNull TextView locationCoordinates, @NonNull EditText locationNameInput,
      @NonNull EditText openingHoursInput, @NonNull RecyclerView photoThumbnailRecyclerView,
      @NonNull Button privateButton, @NonNull ProgressBar progressBar,
      @NonNull EditText providerNameInput, @NonNull EditText providerWebsiteInput,
      @NonNull Button publicButton, @NonNull Spinner socketTypeSpinner,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.accessTypeToggleGroup = accessTypeToggleGroup;
    this.addPhotosButton = addPhotosButton;
    this.additionalInfoInput = additionalInfoInput;
    this.cancelButton = cancelButton;
    this.chargingCostsInput = chargingCostsInput;
    this.descriptionInput = descriptionInput;
    this.feeCheckbox = feeCheckbox;
    this.feeDetailsSection = feeDetailsSection;
    this.getLocationButton = getLocationButton;
    this.gpoCountInput = gpoCountInput;
    this.locationCoordinates = locationCoordinates;
    this.locationNameInput = locationNameInput;
    this.openingHoursInput = openingHoursInput;
    this.photoThumbnailRecyclerView = photoThumbnailRecyclerView;
    this.privateButton = privateButton;
    this.progressBar = progressBar;
    this.providerNameInput = providerNameInput;
    this.providerWebsiteInput = providerWebsiteInput;
    this.publicButton = publicButton;
    this.socketTypeSpinner = socketTypeSpinner;
    this.submitButton = submitButton;
  }

  /**
   * Returns the same ScrollView that was passed to bind; the covariant return type spares callers
   * a cast.
   */
  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: the inflated tree is detached and gets no layout params
   * from a container.
   */
  @NonNull
  public static ActivityAddLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while still returning the layout's own root, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_add_location, parent, false);
    // Attaching happens after inflation rather than through the inflater so that root, not parent,
    // is still the view that gets bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose tree matches this layout; rootView itself must be a
   * ScrollView, or the cast before the constructor call throws ClassCastException.
   */
  @NonNull
  public static ActivityAddLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and each stores its ID in id before searching, so breaking out
    // leaves id naming the first missing view. Example: if descriptionInput is absent, the five
    // earlier lookups succeed, id is set to R.id.descriptionInput, the search returns null, and
    // the remaining fifteen lookups are skipped.
    missingId: {
      id = R.id.accessTypeToggleGroup;
      MaterialButtonToggleGroup accessTypeToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (accessTypeToggleGroup == null) {
        break missingId;
      }

      id = R.id.addPhotosButton;
      Button addPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotosButton == null) {
        break missingId;
      }

      id = R.id.additionalInfoInput;
      EditText additionalInfoInput = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoInput == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chargingCostsInput;
      EditText chargingCostsInput = ViewBindings.findChildViewById(rootView, id);
      if (chargingCostsInput == null) {
        break missingId;
      }

      id = R.id.descriptionInput;
      EditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.feeCheckbox;
      CheckBox feeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (feeCheckbox == null) {
        break missingId;
      }

      id = R.id.feeDetailsSection;
      LinearLayout feeDetailsSection = ViewBindings.findChildViewById(rootView, id);
      if (feeDetailsSection == null) {
        break missingId;
      }

      id = R.id.getLocationButton;
      Button getLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (getLocationButton == null) {
        break missingId;
      }

      id = R.id.gpoCountInput;
      EditText gpoCountInput = ViewBindings.findChildViewById(rootView, id);
      if (gpoCountInput == null) {
        break missingId;
      }

      id = R.id.locationCoordinates;
      TextView locationCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (locationCoordinates == null) {
        break missingId;
      }

      id = R.id.locationNameInput;
      EditText locationNameInput = ViewBindings.findChildViewById(rootView, id);
      if (locationNameInput == null) {
        break missingId;
      }

      id = R.id.openingHoursInput;
      EditText openingHoursInput = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursInput == null) {
        break missingId;
      }

      id = R.id.photoThumbnailRecyclerView;
      RecyclerView photoThumbnailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoThumbnailRecyclerView == null) {
        break missingId;
      }

      id = R.id.privateButton;
      Button privateButton = ViewBindings.findChildViewById(rootView, id);
      if (privateButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.providerNameInput;
      EditText providerNameInput = ViewBindings.findChildViewById(rootView, id);
      if (providerNameInput == null) {
        break missingId;
      }

      id = R.id.providerWebsiteInput;
      EditText providerWebsiteInput = ViewBindings.findChildViewById(rootView, id);
      if (providerWebsiteInput == null) {
        break missingId;
      }

      id = R.id.publicButton;
      Button publicButton = ViewBindings.findChildViewById(rootView, id);
      if (publicButton == null) {
        break missingId;
      }

      id = R.id.socketTypeSpinner;
      Spinner socketTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (socketTypeSpinner == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all 21 lookups returned non-null, so the constructor never receives a
      // null widget.
      return new ActivityAddLocationBinding((ScrollView) rootView, accessTypeToggleGroup,
          addPhotosButton, additionalInfoInput, cancelButton, chargingCostsInput, descriptionInput,
          feeCheckbox, feeDetailsSection, getLocationButton, gpoCountInput, locationCoordinates,
          locationNameInput, openingHoursInput, photoThumbnailRecyclerView, privateButton,
          progressBar, providerNameInput, providerWebsiteInput, publicButton, socketTypeSpinner,
          submitButton);
    }
    // getResourceName turns the numeric ID into its resource name so the error message identifies
    // the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at once with NullPointerException instead of returning a partial binding, so callers
    // never hold a half-filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
