/*
 * Gives typed access to the views of the account-connection wizard screen: a ScrollView holding
 * email and password fields, a remember-me checkbox, a connect button, and separate loading and
 * error containers with title and detail texts. Each of the two text fields is bound twice, once
 * as a TextInputEditText and once as a TextInputLayout. inflate builds
 * R.layout.fragment_wizard_connect_account, and bind finds all ten ids or throws, naming the first
 * one missing.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentWizardConnectAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * errorContainer and loadingContainer are independent views; toggling one's visibility leaves
   * the other as it was.
   */
  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorDetail;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final LinearLayout loadingContainer;

  /**
   * passwordInput and passwordLayout are distinct views, so a field error set on the
   * TextInputLayout and the text read from the TextInputEditText go through different fields.
   */
  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final CheckBox rememberMeCheckbox;

  /**
   * Private; reached only from bind once all ten lookups succeed.
   */
  private FragmentWizardConnectAccountBinding(@NonNull ScrollView rootView,
      @NonNull Button connectButton, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorDetail, @NonNull TextView errorTitle,
      @NonNull LinearLayout loadingContainer, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull CheckBox rememberMeCheckbox) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.errorContainer = errorContainer;
    this.errorDetail = errorDetail;
    this.errorTitle = errorTitle;
    this.loadingContainer = loadingContainer;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.rememberMeCheckbox = rememberMeCheckbox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardConnectAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardConnectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the new root; parent, when given, only
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.fragment_wizard_connect_account, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardConnectAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order, so when several views are missing the message names the first
    // in that order, starting with connectButton.
    missingId: {
      id = R.id.connectButton;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorDetail;
      TextView errorDetail = ViewBindings.findChildViewById(rootView, id);
      if (errorDetail == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.rememberMeCheckbox;
      CheckBox rememberMeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberMeCheckbox == null) {
        break missingId;
      }

      // All ten views were found; the root cast throws ClassCastException if the layout root is
      // not a ScrollView.
      return new FragmentWizardConnectAccountBinding((ScrollView) rootView, connectButton,
          emailInput, emailLayout, errorContainer, errorDetail, errorTitle, loadingContainer,
          passwordInput, passwordLayout, rememberMeCheckbox);
    }
    // For a missing rememberMeCheckbox, for example, id still holds R.id.rememberMeCheckbox and
    // the message ends with a name like package:id/rememberMeCheckbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
