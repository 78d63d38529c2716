/*
 * Gives typed access to every required view in the activity_oauth layout through final public
 * fields, set once and never reassigned. The inflate overloads build the view tree from that
 * layout and then hand its root to bind. bind can also be called on a tree the caller inflated
 * itself. bind walks a fixed sequence of ids, stores nothing until all of them resolve, and throws
 * with the name of the first unresolved id. Because construction only happens after every lookup
 * passes, a caller holding an instance can use any field without a null check.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * No public constructor exists, so an instance only comes out of bind, and only after every view
 * it exposes was found.
 */
public final class ActivityOauthBinding implements ViewBinding {
  /**
   * Held privately and handed out through getRoot. It is the very view passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout accountInfoSection;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnDisconnect;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnStartOauth;

  @NonNull
  public final ProgressBar countdownProgress;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final LinearLayout creditLimitRow;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout keyExpiryRow;

  @NonNull
  public final TextView modelCheckmark;

  @NonNull
  public final LinearLayout modelSelectionSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialCardView selectedModelCard;

  @NonNull
  public final TextView selectedModelContext;

  @NonNull
  public final TextView selectedModelCost;

  @NonNull
  public final TextView selectedModelName;

  @NonNull
  public final TextView selectedModelProvider;

  @NonNull
  public final LinearLayout successScreen;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAccountBalance;

  @NonNull
  public final TextView tvCreditLimit;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvKeyExpiry;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain assignment of each reference. The caller, bind, has already guaranteed that none of the
   * arguments is null.
   */
  private ActivityOauthBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout accountInfoSection, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton btnDisconnect, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton btnStartOauth, @NonNull ProgressBar countdownProgress,
      @NonNull TextView countdownText, @NonNull LinearLayout creditLimitRow,
      @NonNull ImageView ivLogo, @NonNull LinearLayout keyExpiryRow,
      @NonNull TextView modelCheckmark, @NonNull LinearLayout modelSelectionSection,
      @NonNull ProgressBar progressBar, @NonNull MaterialCardView selectedModelCard,
      @NonNull TextView selectedModelContext, @NonNull TextView selectedModelCost,
      @NonNull TextView selectedModelName, @NonNull TextView selectedModelProvider,
      @NonNull LinearLayout successScreen, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAccountBalance, @NonNull TextView tvCreditLimit,
      @NonNull TextView tvDescription, @NonNull TextView tvKeyExpiry,
      @NonNull TextView tvLearnMore, @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.accountInfoSection = accountInfoSection;
    this.appBarLayout = appBarLayout;
    this.btnDisconnect = btnDisconnect;
    this.btnNext = btnNext;
    this.btnStartOauth = btnStartOauth;
    this.countdownProgress = countdownProgress;
    this.countdownText = countdownText;
    this.creditLimitRow = creditLimitRow;
    this.ivLogo = ivLogo;
    this.keyExpiryRow = keyExpiryRow;
    this.modelCheckmark = modelCheckmark;
    this.modelSelectionSection = modelSelectionSection;
    this.progressBar = progressBar;
    this.selectedModelCard = selectedModelCard;
    this.selectedModelContext = selectedModelContext;
    this.selectedModelCost = selectedModelCost;
    this.selectedModelName = selectedModelName;
    this.selectedModelProvider = selectedModelProvider;
    this.successScreen = successScreen;
    this.toolbar = toolbar;
    this.tvAccountBalance = tvAccountBalance;
    this.tvCreditLimit = tvCreditLimit;
    this.tvDescription = tvDescription;
    this.tvKeyExpiry = tvKeyExpiry;
    this.tvLearnMore = tvLearnMore;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOauthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching, so the root gets no
    // container-specific layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOauthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when attaching is wanted. With true, inflate would return
    // the parent instead of the new root, and bind would be handed the wrong view.
    View root = inflater.inflate(R.layout.activity_oauth, parent, false);
    if (attachToParent) {
      // Manual attach after inflation. A null parent with attachToParent set to true fails on this
      // call, so the two arguments must agree.
      parent.addView(root);
    }
    // Validation happens immediately, so a layout that lacks a required id fails at inflation time
    // rather than when a field is first used.
    return bind(root);
  }

  @NonNull
  public static ActivityOauthBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups search only below the root, child by child in index order. If two views share an
      // id, the one under the earlier child is the one bound.
      id = R.id.accountInfoSection;
      LinearLayout accountInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoSection == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      MaterialButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // A view found under the right id but of a different class makes the implicit cast on this
      // assignment throw ClassCastException, before the null check is reached.
      id = R.id.btnStartOauth;
      MaterialButton btnStartOauth = ViewBindings.findChildViewById(rootView, id);
      if (btnStartOauth == null) {
        break missingId;
      }

      id = R.id.countdownProgress;
      ProgressBar countdownProgress = ViewBindings.findChildViewById(rootView, id);
      if (countdownProgress == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.creditLimitRow;
      LinearLayout creditLimitRow = ViewBindings.findChildViewById(rootView, id);
      if (creditLimitRow == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.keyExpiryRow;
      LinearLayout keyExpiryRow = ViewBindings.findChildViewById(rootView, id);
      if (keyExpiryRow == null) {
        break missingId;
      }

      id = R.id.modelCheckmark;
      TextView modelCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (modelCheckmark == null) {
        break missingId;
      }

      id = R.id.modelSelectionSection;
      LinearLayout modelSelectionSection = ViewBindings.findChildViewById(rootView, id);
      if (modelSelectionSection == null) {
        break missingId;
      }

      // The id field holds the most recent id tried, which is how the code after the block knows
      // which lookup failed. Each step must assign it before searching.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectedModelCard;
      MaterialCardView selectedModelCard = ViewBindings.findChildViewById(rootView, id);
      if (selectedModelCard == null) {
        break missingId;
      }

      id = R.id.selectedModelContext;
      TextView selectedModelContext = ViewBindings.findChildViewById(rootView, id);
      if (selectedModelContext == null) {
        break missingId;
      }

      id = R.id.selectedModelCost;
      TextView selectedModelCost = ViewBindings.findChildViewById(rootView, id);
      if (selectedModelCost == null) {
        break missingId;
      }

      id = R.id.selectedModelName;
      TextView selectedModelName = ViewBindings.findChildViewById(rootView, id);
      if (selectedModelName == null) {
        break missingId;
      }

      id = R.id.selectedModelProvider;
      TextView selectedModelProvider = ViewBindings.findChildViewById(rootView, id);
      if (selectedModelProvider == null) {
        break missingId;
      }

      id = R.id.successScreen;
      LinearLayout successScreen = ViewBindings.findChildViewById(rootView, id);
      if (successScreen == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAccountBalance;
      TextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      id = R.id.tvCreditLimit;
      TextView tvCreditLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditLimit == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Worked case: a tree that has everything except tvKeyExpiry and tvStatus breaks here with
      // id set to R.id.tvKeyExpiry. The error therefore names tvKeyExpiry only, and tvStatus is
      // never checked.
      id = R.id.tvKeyExpiry;
      TextView tvKeyExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyExpiry == null) {
        break missingId;
      }

      id = R.id.tvLearnMore;
      TextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The final required lookup. Passing it means every field below is non-null.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which must match it exactly. Several
      // share a type, so a swap would still compile and bind the wrong views.
      return new ActivityOauthBinding((CoordinatorLayout) rootView, accountInfoSection, appBarLayout,
          btnDisconnect, btnNext, btnStartOauth, countdownProgress, countdownText, creditLimitRow,
          ivLogo, keyExpiryRow, modelCheckmark, modelSelectionSection, progressBar,
          selectedModelCard, selectedModelContext, selectedModelCost, selectedModelName,
          selectedModelProvider, successScreen, toolbar, tvAccountBalance, tvCreditLimit,
          tvDescription, tvKeyExpiry, tvLearnMore, tvStatus, tvTitle);
    }
    // getResourceName expands the numeric id kept from the failed step into its readable
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying that readable name, not as a
    // resource lookup exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
