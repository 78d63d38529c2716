/*
 * Binds the image gallery overlay: a frame layout holding a toolbar, a pager for images, a
 * counter, a description with a toggle button, a thumbnail strip and buttons to add, download and
 * share images. Both inflate methods and direct calls end in bind. bind resolves eight children by
 * id, in field order. imageGalleryOverlay is taken straight from the root instead of being looked
 * up, so it can never cause a missing-id failure. Creation succeeds only when all eight lookups
 * return views, and the first missing one is reported by name.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.a42r.pevplugshare.R;

/**
 * Ten public fields; imageGalleryOverlay and getRoot refer to the same FrameLayout.
 */
public final class ModalImageGalleryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button addMoreImagesButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton downloadImageButton;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar galleryToolbar;
    @NonNull
    public final TextView imageCounter;
    /**
     * Holds the same object as rootView, so hiding or showing it affects the whole gallery.
     */
    @NonNull
    public final FrameLayout imageGalleryOverlay;
    /**
     * A ViewPager2 rather than a plain view group; its adapter and page state are set up outside
     * this class.
     */
    @NonNull
    public final ViewPager2 imageViewPager;
    @NonNull
    public final TextView locationDescription;
    @NonNull
    public final com.google.android.material.button.MaterialButton shareImageButton;
    @NonNull
    public final LinearLayout thumbnailContainer;
    @NonNull
    public final com.google.android.material.button.MaterialButton toggleDescriptionButton;

    /**
     * Called only from bind, after every lookup has succeeded.
     */
    private ModalImageGalleryBinding(@NonNull FrameLayout rootView, @NonNull Button addMoreImagesButton, @NonNull com.google.android.material.button.MaterialButton downloadImageButton, @NonNull com.google.android.material.appbar.MaterialToolbar galleryToolbar, @NonNull TextView imageCounter, @NonNull FrameLayout imageGalleryOverlay, @NonNull ViewPager2 imageViewPager, @NonNull TextView locationDescription, @NonNull com.google.android.material.button.MaterialButton shareImageButton, @NonNull LinearLayout thumbnailContainer, @NonNull com.google.android.material.button.MaterialButton toggleDescriptionButton) {
        this.rootView = rootView;
        this.addMoreImagesButton = addMoreImagesButton;
        this.downloadImageButton = downloadImageButton;
        this.galleryToolbar = galleryToolbar;
        this.imageCounter = imageCounter;
        this.imageGalleryOverlay = imageGalleryOverlay;
        this.imageViewPager = imageViewPager;
        this.locationDescription = locationDescription;
        this.shareImageButton = shareImageButton;
        this.thumbnailContainer = thumbnailContainer;
        this.toggleDescriptionButton = toggleDescriptionButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModalImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the gallery with no parent, so the overlay gets no container layout params and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModalImageGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind receives the gallery's FrameLayout and not the
        // container.
        View root = inflater.inflate(R.layout.modal_image_gallery, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModalImageGalleryBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup writes its id and breaks here; the order runs addMoreImagesButton first
        // and toggleDescriptionButton last, e.g. a layout missing both shareImageButton and
        // thumbnailContainer reports shareImageButton.
        missingId: {
        
        final Button addMoreImagesButton = ViewBindings.findChildViewById(rootView, R.id.addMoreImagesButton);
        if (addMoreImagesButton == null) { id = R.id.addMoreImagesButton; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton downloadImageButton = ViewBindings.findChildViewById(rootView, R.id.downloadImageButton);
        if (downloadImageButton == null) { id = R.id.downloadImageButton; break missingId; }
        
        
        final com.google.android.material.appbar.MaterialToolbar galleryToolbar = ViewBindings.findChildViewById(rootView, R.id.galleryToolbar);
        if (galleryToolbar == null) { id = R.id.galleryToolbar; break missingId; }
        
        
        final TextView imageCounter = ViewBindings.findChildViewById(rootView, R.id.imageCounter);
        if (imageCounter == null) { id = R.id.imageCounter; break missingId; }
        
        // The overlay is the root layout itself
        FrameLayout imageGalleryOverlay = (FrameLayout) rootView;
        
        
        // The overlay assignment above sits between lookups but cannot break out, so it does not
        // alter which id gets reported.
        final ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, R.id.imageViewPager);
        if (imageViewPager == null) { id = R.id.imageViewPager; break missingId; }
        
        
        final TextView locationDescription = ViewBindings.findChildViewById(rootView, R.id.locationDescription);
        if (locationDescription == null) { id = R.id.locationDescription; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton shareImageButton = ViewBindings.findChildViewById(rootView, R.id.shareImageButton);
        if (shareImageButton == null) { id = R.id.shareImageButton; break missingId; }
        
        
        final LinearLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, R.id.thumbnailContainer);
        if (thumbnailContainer == null) { id = R.id.thumbnailContainer; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton toggleDescriptionButton = ViewBindings.findChildViewById(rootView, R.id.toggleDescriptionButton);
        if (toggleDescriptionButton == null) { id = R.id.toggleDescriptionButton; break missingId; }
        
        // rootView is cast twice, here and for the overlay; a root that is not a FrameLayout would
        // already have thrown ClassCastException at the first cast.
        return new ModalImageGalleryBinding((FrameLayout) rootView, addMoreImagesButton, downloadImageButton, galleryToolbar, imageCounter, imageGalleryOverlay, imageViewPager, locationDescription, shareImageButton, thumbnailContainer, toggleDescriptionButton);
        }
        String message  = rootView.getResources().getResourceName(id);
        // The id's resource name completes the message of the NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
