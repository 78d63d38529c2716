/*
 * Binds the views of the activity_main layout to typed final fields so callers can reach them
 * without repeated lookups. Both inflate overloads end in bind, and callers that already hold an
 * inflated root can call bind directly. bind looks up each required view by id in a fixed order
 * and builds the instance only when every one is found. Otherwise it throws, naming the first id
 * that was absent. A built instance holds only final references and never changes what they point
 * to.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.a42r.pevplugshare.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The constructor is private, so bind is the only way to get an instance, and every public field
 * therefore holds a view that bind actually found.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object bind received, narrowed to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addLocationFab;

  @NonNull
  public final TextView categoryBadge;

  @NonNull
  public final MaterialButton downloadImageButton;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final ImageButton filterFavoritesButton;

  @NonNull
  public final MaterialToolbar galleryToolbar;

  @NonNull
  public final TextView imageCounter;

  @NonNull
  public final LinearLayout imageGalleryOverlay;

  @NonNull
  public final ViewPager2 imageViewPager;

  @NonNull
  public final MaterialCardView loadingCard;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView locationDescription;

  @NonNull
  public final RecyclerView locationRecyclerView;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final FloatingActionButton quickLocationButton;

  @NonNull
  public final MaterialButton shareImageButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout thumbnailContainer;

  @NonNull
  public final MaterialButton toggleDescriptionButton;

  @NonNull
  public final ImageButton toggleFilterButton;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addLocationFab, @NonNull TextView categoryBadge,
      @NonNull MaterialButton downloadImageButton, @NonNull TextView emptyState,
      @NonNull ImageButton filterFavoritesButton, @NonNull MaterialToolbar galleryToolbar,
      @NonNull TextView imageCounter, @NonNull LinearLayout imageGalleryOverlay,
      @NonNull ViewPager2 imageViewPager, @NonNull MaterialCardView loadingCard,
      @NonNull LinearLayout loadingContainer, @NonNull TextView loadingMessage,
      @NonNull ProgressBar loadingProgressBar, @NonNull TextView locationDescription,
      @NonNull RecyclerView locationRecyclerView, @NonNull ImageButton menuButton,
      @NonNull FloatingActionButton quickLocationButton, @NonNull MaterialButton shareImageButton,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout thumbnailContainer,
      @NonNull MaterialButton toggleDescriptionButton, @NonNull ImageButton toggleFilterButton) {
    this.rootView = rootView;
    this.addLocationFab = addLocationFab;
    this.categoryBadge = categoryBadge;
    this.downloadImageButton = downloadImageButton;
    this.emptyState = emptyState;
    this.filterFavoritesButton = filterFavoritesButton;
    this.galleryToolbar = galleryToolbar;
    this.imageCounter = imageCounter;
    this.imageGalleryOverlay = imageGalleryOverlay;
    this.imageViewPager = imageViewPager;
    this.loadingCard = loadingCard;
    this.loadingContainer = loadingContainer;
    this.loadingMessage = loadingMessage;
    this.loadingProgressBar = loadingProgressBar;
    this.locationDescription = locationDescription;
    this.locationRecyclerView = locationRecyclerView;
    this.menuButton = menuButton;
    this.quickLocationButton = quickLocationButton;
    this.shareImageButton = shareImageButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.thumbnailContainer = thumbnailContainer;
    this.toggleDescriptionButton = toggleDescriptionButton;
    this.toggleFilterButton = toggleFilterButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for that container.
    // attachToRoot is always false so that inflate returns the new root rather than the parent,
    // and that root is what bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. parent must not be null when attachToParent is
      // true, since addView is called on it.
      parent.addView(root);
    }
    // bind validates the fresh tree, so a layout lacking any required id fails here with an
    // exception instead of leaving a null field.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each findChildViewById call searches the root's children and their subtrees, not the root
    // itself. The result type comes from the assigned variable, so a view of another class
    // carrying the right id throws ClassCastException at the assignment.
    missingId: {
      id = R.id.addLocationFab;
      FloatingActionButton addLocationFab = ViewBindings.findChildViewById(rootView, id);
      if (addLocationFab == null) {
        break missingId;
      }

      // Order matters only for reporting. If both categoryBadge and emptyState are absent, id
      // still holds R.id.categoryBadge when the break runs, so only that one is named.
      id = R.id.categoryBadge;
      TextView categoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (categoryBadge == null) {
        break missingId;
      }

      id = R.id.downloadImageButton;
      MaterialButton downloadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadImageButton == null) {
        break missingId;
      }

      id = R.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.filterFavoritesButton;
      ImageButton filterFavoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (filterFavoritesButton == null) {
        break missingId;
      }

      id = R.id.galleryToolbar;
      MaterialToolbar galleryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (galleryToolbar == null) {
        break missingId;
      }

      id = R.id.imageCounter;
      TextView imageCounter = ViewBindings.findChildViewById(rootView, id);
      if (imageCounter == null) {
        break missingId;
      }

      id = R.id.imageGalleryOverlay;
      LinearLayout imageGalleryOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageGalleryOverlay == null) {
        break missingId;
      }

      id = R.id.imageViewPager;
      ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      id = R.id.loadingCard;
      MaterialCardView loadingCard = ViewBindings.findChildViewById(rootView, id);
      if (loadingCard == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingMessage;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.locationDescription;
      TextView locationDescription = ViewBindings.findChildViewById(rootView, id);
      if (locationDescription == null) {
        break missingId;
      }

      id = R.id.locationRecyclerView;
      RecyclerView locationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationRecyclerView == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.quickLocationButton;
      FloatingActionButton quickLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (quickLocationButton == null) {
        break missingId;
      }

      id = R.id.shareImageButton;
      MaterialButton shareImageButton = ViewBindings.findChildViewById(rootView, id);
      if (shareImageButton == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      LinearLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.toggleDescriptionButton;
      MaterialButton toggleDescriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleDescriptionButton == null) {
        break missingId;
      }

      id = R.id.toggleFilterButton;
      ImageButton toggleFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleFilterButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast comes after the lookups, so a root that
      // holds every id but is not a CoordinatorLayout fails here with ClassCastException.
      return new ActivityMainBinding((CoordinatorLayout) rootView, addLocationFab, categoryBadge,
          downloadImageButton, emptyState, filterFavoritesButton, galleryToolbar, imageCounter,
          imageGalleryOverlay, imageViewPager, loadingCard, loadingContainer, loadingMessage,
          loadingProgressBar, locationDescription, locationRecyclerView, menuButton,
          quickLocationButton, shareImageButton, swipeRefreshLayout, thumbnailContainer,
          toggleDescriptionButton, toggleFilterButton);
    }
    // getResourceName turns the kept id into its full package:type/entry name, for example ending
    // in id/categoryBadge in the case above, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a resource exception, so code
    // catching layout errors must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
