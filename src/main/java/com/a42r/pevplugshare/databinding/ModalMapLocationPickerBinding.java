/*
 * Binds the map location picker overlay, a frame layout with accept and cancel buttons and a map
 * view. Both inflate methods and direct calls end in bind. bind resolves three children by id.
 * mapModalOverlay is simply the root, so there is no lookup that could fail for it. A binding
 * exists only when all three lookups succeed.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class ModalMapLocationPickerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final com.google.android.material.button.MaterialButton buttonAcceptLocation;
    @NonNull
    public final com.google.android.material.button.MaterialButton buttonCancelLocation;
    /**
     * The same object as rootView, exposed under the overlay name.
     */
    @NonNull
    public final FrameLayout mapModalOverlay;
    /**
     * Map view type comes from the osmdroid library; its setup and lifecycle handling are left to
     * the caller.
     */
    @NonNull
    public final org.osmdroid.views.MapView mapView;

    /**
     * Only bind calls this, with every argument already non-null.
     */
    private ModalMapLocationPickerBinding(@NonNull FrameLayout rootView, @NonNull com.google.android.material.button.MaterialButton buttonAcceptLocation, @NonNull com.google.android.material.button.MaterialButton buttonCancelLocation, @NonNull FrameLayout mapModalOverlay, @NonNull org.osmdroid.views.MapView mapView) {
        this.rootView = rootView;
        this.buttonAcceptLocation = buttonAcceptLocation;
        this.buttonCancelLocation = buttonCancelLocation;
        this.mapModalOverlay = mapModalOverlay;
        this.mapView = mapView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModalMapLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching the picker anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModalMapLocationPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the picker's FrameLayout that bind
        // expects.
        View root = inflater.inflate(R.layout.modal_map_location_picker, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModalMapLocationPickerBinding bind(@NonNull View rootView) {
        int id;
        // Order is buttonAcceptLocation, buttonCancelLocation, then mapView; the first null stores
        // its id and skips straight to the throw.
        missingId: {
        
        final com.google.android.material.button.MaterialButton buttonAcceptLocation = ViewBindings.findChildViewById(rootView, R.id.buttonAcceptLocation);
        if (buttonAcceptLocation == null) { id = R.id.buttonAcceptLocation; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton buttonCancelLocation = ViewBindings.findChildViewById(rootView, R.id.buttonCancelLocation);
        if (buttonCancelLocation == null) { id = R.id.buttonCancelLocation; break missingId; }
        
        // The overlay is the root layout itself
        FrameLayout mapModalOverlay = (FrameLayout) rootView;
        
        
        final org.osmdroid.views.MapView mapView = ViewBindings.findChildViewById(rootView, R.id.mapView);
        if (mapView == null) { id = R.id.mapView; break missingId; }
        
        // Requires the root to be a FrameLayout; the earlier overlay cast throws
        // ClassCastException otherwise.
        return new ModalMapLocationPickerBinding((FrameLayout) rootView, buttonAcceptLocation, buttonCancelLocation, mapModalOverlay, mapView);
        }
        String message  = rootView.getResources().getResourceName(id);
        // Signals the missing view as NullPointerException with its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
