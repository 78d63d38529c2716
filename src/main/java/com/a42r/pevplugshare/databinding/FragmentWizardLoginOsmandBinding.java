/*
 * Holds typed references to the six required views of the fragment_wizard_login_osmand layout,
 * plus its ScrollView root. Both inflate overloads funnel into bind, which checks each ID in order
 * from loggedInCheckbox through nextButton. bind constructs the binding only when all six are
 * present; otherwise it throws.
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

public final class FragmentWizardLoginOsmandBinding implements ViewBinding {
  /**
   * getRoot returns this field. It is the same object passed to bind, only cast, so the layout's
   * outermost element must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox loggedInCheckbox;

  @NonNull
  public final TextView loginDescription;

  @NonNull
  public final TextView loginInstructions;

  @NonNull
  public final TextView loginTip;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final Button nextButton;

  private FragmentWizardLoginOsmandBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox loggedInCheckbox, @NonNull TextView loginDescription,
      @NonNull TextView loginInstructions, @NonNull TextView loginTip,
      @NonNull TextView loginTitle, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.loggedInCheckbox = loggedInCheckbox;
    this.loginDescription = loginDescription;
    this.loginInstructions = loginInstructions;
    this.loginTip = loginTip;
    this.loginTitle = loginTitle;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardLoginOsmandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: there is no parent, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardLoginOsmandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root rather than parent. When
    // parent is non-null, it still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_wizard_login_osmand, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardLoginOsmandBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order of these blocks decides which ID is reported. If both loggedInCheckbox and
      // loginTip are absent, the message names loggedInCheckbox.
      id = R.id.loggedInCheckbox;
      CheckBox loggedInCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (loggedInCheckbox == null) {
        break missingId;
      }

      id = R.id.loginDescription;
      TextView loginDescription = ViewBindings.findChildViewById(rootView, id);
      if (loginDescription == null) {
        break missingId;
      }

      id = R.id.loginInstructions;
      TextView loginInstructions = ViewBindings.findChildViewById(rootView, id);
      if (loginInstructions == null) {
        break missingId;
      }

      id = R.id.loginTip;
      TextView loginTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTip == null) {
        break missingId;
      }

      id = R.id.loginTitle;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new FragmentWizardLoginOsmandBinding((ScrollView) rootView, loggedInCheckbox,
          loginDescription, loginInstructions, loginTip, loginTitle, nextButton);
    }
    // id holds the last ID tried, which is the one that failed, because every successful lookup
    // moves on and reassigns it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
