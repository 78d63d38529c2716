/*
 * Turns the edit-location screen's layout into one object with a typed, final reference to each of
 * its fifty named views plus the root. Callers enter through either inflate overload, which
 * inflates the layout and hands the root to bind; bind looks up each id under that root in a fixed
 * order and calls the private constructor only when every lookup succeeded. The object therefore
 * either exists with all fields non-null or is never built, since a missing id ends bind with an
 * exception. Nothing changes after construction: every field is final and assigned exactly once.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one inflated copy of the layout, so a separate instance is needed for each
 * inflation. Callers reach widgets through the public final fields instead of repeating id
 * lookups, and get the top-level view through getRoot to pass to setContentView or a parent.
 */
public final class ActivityEditLocationBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; bind always fills it by casting the view it was given,
   * so it is the top of the hierarchy that the other fields were found in.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, this is set once from the matching lookup in bind and is
   * non-null in any instance, because bind throws before construction if the id is absent.
   */
  @NonNull
  public final ImageView accessTypeIcon;

  @NonNull
  public final TextView accessTypeText;

  @NonNull
  public final MaterialButtonToggleGroup accessTypeToggle;

  /**
   * A LinearLayout in its own right, separate from the MaterialButtonToggleGroup field above; both
   * are looked up independently, so changing the layout's nesting does not affect either lookup as
   * long as the ids remain.
   */
  @NonNull
  public final LinearLayout accessTypeToggleLayout;

  @NonNull
  public final MaterialCardView addPhotoButton;

  @NonNull
  public final EditText additionalInfoInput;

  /**
   * This container and the section field below are two distinct ids; bind requires both, so
   * removing either one from the layout makes every bind call fail.
   */
  @NonNull
  public final LinearLayout additionalLocationInfoContainer;

  @NonNull
  public final LinearLayout additionalLocationInfoSection;

  @NonNull
  public final ImageView analyzePhotosButton;

  @NonNull
  public final EditText businessNameInput;

  @NonNull
  public final LinearLayout businessNameLayout;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final ImageView buttonParseDescription;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final MaterialButton buttonSyncToOsmand;

  @NonNull
  public final EditText chargingCostsInput;

  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final ImageView favoriteIndicator;

  @NonNull
  public final CheckBox feeCheckbox;

  @NonNull
  public final LinearLayout feeDetailsSection;

  @NonNull
  public final ImageView feeIndicator;

  /**
   * Typed as ScrollView, so the layout element with this id must be a ScrollView or a subclass; a
   * different widget type there would fail the implicit cast in bind with a ClassCastException
   * rather than the missing-view exception.
   */
  @NonNull
  public final ScrollView formContainer;

  @NonNull
  public final ImageView mapLocationButton;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final Spinner openingHoursSpinner;

  /**
   * Declared as a LinearLayout; code that shows or hides it works through this reference, and the
   * layout element must stay a LinearLayout for the typed lookup to succeed.
   */
  @NonNull
  public final LinearLayout photoLoadingOverlay;

  @NonNull
  public final LinearLayout photosContainer;

  @NonNull
  public final EditText postcodeInput;

  @NonNull
  public final LinearLayout postcodeLayout;

  /**
   * The field name differs from its layout id, private_button; renaming the id in the layout
   * requires changing the constant used in bind for this field.
   */
  @NonNull
  public final MaterialButton privateButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText providerNameInput;

  @NonNull
  public final EditText providerWebsiteInput;

  /**
   * Looked up under the id public_button, which uses a different spelling style from this field
   * name, as with privateButton.
   */
  @NonNull
  public final MaterialButton publicButton;

  @NonNull
  public final ImageButton reverseGeocodeButton;

  /**
   * Five MaterialButton fields with socket in their names follow, each found under its own id;
   * they are independent references, and nothing in this class groups or links them.
   */
  @NonNull
  public final MaterialButton socket10Button;

  @NonNull
  public final MaterialButton socket10PlusButton;

  @NonNull
  public final MaterialButton socket1Button;

  @NonNull
  public final MaterialButton socket2Button;

  @NonNull
  public final MaterialButton socket4Button;

  @NonNull
  public final Spinner socketTypeSpinner;

  @NonNull
  public final EditText stateInput;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final EditText streetAddressInput;

  @NonNull
  public final LinearLayout streetAddressLayout;

  @NonNull
  public final EditText suburbInput;

  @NonNull
  public final LinearLayout suburbLayout;

  @NonNull
  public final ImageButton toggleAdditionalLocationInfoButton;

  /**
   * Last of the public fields and last in the lookup order in bind, so it is the final id checked
   * before construction.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that instances come only from bind, which guarantees each argument was found. The
   * parameter order must match the argument order in bind exactly, since many parameters share a
   * type and a swap would compile while wiring the wrong view to a field.
   */
  private ActivityEditLocationBinding(@NonNull LinearLayout rootView, @NonNull ImageView accessTypeIcon,
      @NonNull TextView accessTypeText, @NonNull MaterialButtonToggleGroup accessTypeToggle,
      @NonNull LinearLayout accessTypeToggleLayout, @NonNull MaterialCardView addPhotoButton,
      @NonNull EditText additionalInfoInput, @NonNull LinearLayout additionalLocationInfoContainer,
      @NonNull LinearLayout additionalLocationInfoSection, @NonNull ImageView analyzePhotosButton,
      @NonNull EditText businessNameInput, @NonNull LinearLayout businessNameLayout,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonDelete,
      @NonNull ImageView buttonParseDescription, @NonNull MaterialButton buttonSubmit,
      @NonNull MaterialButton buttonSyncToOsmand, @NonNull EditText chargingCostsInput,
      @NonNull EditText descriptionInput, @NonNull ImageView favoriteIndicator,
      @NonNull CheckBox feeCheckbox, @NonNull LinearLayout feeDetailsSection,
      @NonNull ImageView feeIndicator, @NonNull ScrollView formContainer,
      @NonNull ImageView mapLocationButton, @NonNull EditText nameInput,
      @NonNull Spinner openingHoursSpinner, @NonNull LinearLayout photoLoadingOverlay,
      @NonNull LinearLayout photosContainer, @NonNull EditText postcodeInput,
      @NonNull LinearLayout postcodeLayout, @NonNull MaterialButton privateButton,
      @NonNull ProgressBar progressBar, @NonNull EditText providerNameInput,
      @NonNull EditText providerWebsiteInput, @NonNull MaterialButton publicButton,
      @NonNull ImageButton reverseGeocodeButton, @NonNull MaterialButton socket10Button,
      @NonNull MaterialButton socket10PlusButton, @NonNull MaterialButton socket1Button,
      @NonNull MaterialButton socket2Button, @NonNull MaterialButton socket4Button,
      @NonNull Spinner socketTypeSpinner, @NonNull EditText stateInput,
      @NonNull LinearLayout stateLayout, @NonNull EditText streetAddressInput,
      @NonNull LinearLayout streetAddressLayout, @NonNull EditText suburbInput,
      @NonNull LinearLayout suburbLayout, @NonNull ImageButton toggleAdditionalLocationInfoButton,
      @NonNull MaterialToolbar toolbar) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind having
    // tested each value before calling here.
    this.rootView = rootView;
    this.accessTypeIcon = accessTypeIcon;
    this.accessTypeText = accessTypeText;
    this.accessTypeToggle = accessTypeToggle;
    this.accessTypeToggleLayout = accessTypeToggleLayout;
    this.addPhotoButton = addPhotoButton;
    this.additionalInfoInput = additionalInfoInput;
    this.additionalLocationInfoContainer = additionalLocationInfoContainer;
    this.additionalLocationInfoSection = additionalLocationInfoSection;
    this.analyzePhotosButton = analyzePhotosButton;
    this.businessNameInput = businessNameInput;
    this.businessNameLayout = businessNameLayout;
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.buttonParseDescription = buttonParseDescription;
    this.buttonSubmit = buttonSubmit;
    this.buttonSyncToOsmand = buttonSyncToOsmand;
    this.chargingCostsInput = chargingCostsInput;
    this.descriptionInput = descriptionInput;
    this.favoriteIndicator = favoriteIndicator;
    this.feeCheckbox = feeCheckbox;
    this.feeDetailsSection = feeDetailsSection;
    this.feeIndicator = feeIndicator;
    this.formContainer = formContainer;
    this.mapLocationButton = mapLocationButton;
    this.nameInput = nameInput;
    this.openingHoursSpinner = openingHoursSpinner;
    this.photoLoadingOverlay = photoLoadingOverlay;
    this.photosContainer = photosContainer;
    this.postcodeInput = postcodeInput;
    this.postcodeLayout = postcodeLayout;
    this.privateButton = privateButton;
    this.progressBar = progressBar;
    this.providerNameInput = providerNameInput;
    this.providerWebsiteInput = providerWebsiteInput;
    this.publicButton = publicButton;
    this.reverseGeocodeButton = reverseGeocodeButton;
    this.socket10Button = socket10Button;
    this.socket10PlusButton = socket10PlusButton;
    this.socket1Button = socket1Button;
    this.socket2Button = socket2Button;
    this.socket4Button = socket4Button;
    this.socketTypeSpinner = socketTypeSpinner;
    this.stateInput = stateInput;
    this.stateLayout = stateLayout;
    this.streetAddressInput = streetAddressInput;
    this.streetAddressLayout = streetAddressLayout;
    this.suburbInput = suburbInput;
    this.suburbLayout = suburbLayout;
    this.toggleAdditionalLocationInfoButton = toggleAdditionalLocationInfoButton;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attachment, so the root gets no LayoutParams from
   * a parent and the caller must attach it, for example with setContentView.
   */
  @NonNull
  public static ActivityEditLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the attach step
   * calls parent.addView directly. With parent given and attachToParent false, the parent only
   * supplies layout parameters for the root.
   */
  @NonNull
  public static ActivityEditLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps LayoutInflater from attaching the view itself; with true it would
    // return the parent rather than the inflated root, and bind would then be handed the wrong
    // view to search and cast.
    View root = inflater.inflate(R.layout.activity_edit_location, parent, false);
    // Attachment is done here, after inflation, so the root added to the parent is the same object
    // passed to bind below.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing the view has already been added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view, including one inflated elsewhere, but it must be a LinearLayout containing
   * all fifty ids. Returns a new binding on success; otherwise throws NullPointerException naming
   * the first id that was not found.
   */
  @NonNull
  public static ActivityEditLocationBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the id that failed; the
    // error message after the block depends on this.
    int id;
    // Labeled block used as an early exit: any failed lookup breaks out past the return, straight
    // to the exception code, and only the path where every check passes reaches the constructor
    // call.
    missingId: {
      // Lookups go through ViewBindings.findChildViewById, which searches the views under rootView
      // and returns null when the id is absent. The order here decides which id is reported when
      // several are missing, for example a layout lacking both accessTypeIcon and toolbar reports
      // accessTypeIcon.
      id = R.id.accessTypeIcon;
      ImageView accessTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessTypeIcon == null) {
        // Stops at the first missing view; later ids are not checked, so repeated failures may
        // surface one at a time as each id is restored.
        break missingId;
      }

      id = R.id.accessTypeText;
      TextView accessTypeText = ViewBindings.findChildViewById(rootView, id);
      if (accessTypeText == null) {
        break missingId;
      }

      id = R.id.accessTypeToggle;
      MaterialButtonToggleGroup accessTypeToggle = ViewBindings.findChildViewById(rootView, id);
      if (accessTypeToggle == null) {
        break missingId;
      }

      id = R.id.accessTypeToggleLayout;
      LinearLayout accessTypeToggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessTypeToggleLayout == null) {
        break missingId;
      }

      id = R.id.addPhotoButton;
      MaterialCardView addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.additionalInfoInput;
      EditText additionalInfoInput = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoInput == null) {
        break missingId;
      }

      id = R.id.additionalLocationInfoContainer;
      LinearLayout additionalLocationInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalLocationInfoContainer == null) {
        break missingId;
      }

      id = R.id.additionalLocationInfoSection;
      LinearLayout additionalLocationInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (additionalLocationInfoSection == null) {
        break missingId;
      }

      id = R.id.analyzePhotosButton;
      ImageView analyzePhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (analyzePhotosButton == null) {
        break missingId;
      }

      id = R.id.businessNameInput;
      EditText businessNameInput = ViewBindings.findChildViewById(rootView, id);
      if (businessNameInput == null) {
        break missingId;
      }

      id = R.id.businessNameLayout;
      LinearLayout businessNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (businessNameLayout == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonParseDescription;
      ImageView buttonParseDescription = ViewBindings.findChildViewById(rootView, id);
      if (buttonParseDescription == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.buttonSyncToOsmand;
      MaterialButton buttonSyncToOsmand = ViewBindings.findChildViewById(rootView, id);
      if (buttonSyncToOsmand == null) {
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

      id = R.id.favoriteIndicator;
      ImageView favoriteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIndicator == null) {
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

      id = R.id.feeIndicator;
      ImageView feeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (feeIndicator == null) {
        break missingId;
      }

      id = R.id.formContainer;
      ScrollView formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.mapLocationButton;
      ImageView mapLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (mapLocationButton == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.openingHoursSpinner;
      Spinner openingHoursSpinner = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursSpinner == null) {
        break missingId;
      }

      id = R.id.photoLoadingOverlay;
      LinearLayout photoLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (photoLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.photosContainer;
      LinearLayout photosContainer = ViewBindings.findChildViewById(rootView, id);
      if (photosContainer == null) {
        break missingId;
      }

      id = R.id.postcodeInput;
      EditText postcodeInput = ViewBindings.findChildViewById(rootView, id);
      if (postcodeInput == null) {
        break missingId;
      }

      id = R.id.postcodeLayout;
      LinearLayout postcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (postcodeLayout == null) {
        break missingId;
      }

      // The lookup uses the underscore-style id while the local and the field are named
      // privateButton.
      id = R.id.private_button;
      MaterialButton privateButton = ViewBindings.findChildViewById(rootView, id);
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

      // As with privateButton, the id constant and the local variable name differ; both must stay
      // in step with the layout file.
      id = R.id.public_button;
      MaterialButton publicButton = ViewBindings.findChildViewById(rootView, id);
      if (publicButton == null) {
        break missingId;
      }

      id = R.id.reverseGeocodeButton;
      ImageButton reverseGeocodeButton = ViewBindings.findChildViewById(rootView, id);
      if (reverseGeocodeButton == null) {
        break missingId;
      }

      id = R.id.socket10Button;
      MaterialButton socket10Button = ViewBindings.findChildViewById(rootView, id);
      if (socket10Button == null) {
        break missingId;
      }

      id = R.id.socket10PlusButton;
      MaterialButton socket10PlusButton = ViewBindings.findChildViewById(rootView, id);
      if (socket10PlusButton == null) {
        break missingId;
      }

      id = R.id.socket1Button;
      MaterialButton socket1Button = ViewBindings.findChildViewById(rootView, id);
      if (socket1Button == null) {
        break missingId;
      }

      id = R.id.socket2Button;
      MaterialButton socket2Button = ViewBindings.findChildViewById(rootView, id);
      if (socket2Button == null) {
        break missingId;
      }

      id = R.id.socket4Button;
      MaterialButton socket4Button = ViewBindings.findChildViewById(rootView, id);
      if (socket4Button == null) {
        break missingId;
      }

      id = R.id.socketTypeSpinner;
      Spinner socketTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (socketTypeSpinner == null) {
        break missingId;
      }

      id = R.id.stateInput;
      EditText stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.streetAddressInput;
      EditText streetAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressInput == null) {
        break missingId;
      }

      id = R.id.streetAddressLayout;
      LinearLayout streetAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressLayout == null) {
        break missingId;
      }

      id = R.id.suburbInput;
      EditText suburbInput = ViewBindings.findChildViewById(rootView, id);
      if (suburbInput == null) {
        break missingId;
      }

      id = R.id.suburbLayout;
      LinearLayout suburbLayout = ViewBindings.findChildViewById(rootView, id);
      if (suburbLayout == null) {
        break missingId;
      }

      id = R.id.toggleAdditionalLocationInfoButton;
      ImageButton toggleAdditionalLocationInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleAdditionalLocationInfoButton == null) {
        break missingId;
      }

      // Final lookup; if this is the only missing id, the message names toolbar after all
      // forty-nine earlier lookups have succeeded.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all fifty checks pass. The cast assumes the root view is a
      // LinearLayout; any other root type throws ClassCastException here, after every child was
      // found.
      return new ActivityEditLocationBinding((LinearLayout) rootView, accessTypeIcon,
          accessTypeText, accessTypeToggle, accessTypeToggleLayout, addPhotoButton,
          additionalInfoInput, additionalLocationInfoContainer, additionalLocationInfoSection,
          analyzePhotosButton, businessNameInput, businessNameLayout, buttonCancel, buttonDelete,
          buttonParseDescription, buttonSubmit, buttonSyncToOsmand, chargingCostsInput,
          descriptionInput, favoriteIndicator, feeCheckbox, feeDetailsSection, feeIndicator,
          formContainer, mapLocationButton, nameInput, openingHoursSpinner, photoLoadingOverlay,
          photosContainer, postcodeInput, postcodeLayout, privateButton, progressBar,
          providerNameInput, providerWebsiteInput, publicButton, reverseGeocodeButton,
          socket10Button, socket10PlusButton, socket1Button, socket2Button, socket4Button,
          socketTypeSpinner, stateInput, stateLayout, streetAddressInput, streetAddressLayout,
          suburbInput, suburbLayout, toggleAdditionalLocationInfoButton, toolbar);
    }
    // id still holds the value from the failed lookup. getResourceName turns it into the full
    // resource name of the form package:type/entry, so the message names the layout id instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for a missing view; callers that catch exceptions
    // from bind or inflate see this type. The message is the fixed prefix followed by the resource
    // name, for example ending in id/toolbar when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
