/*
 * Binds the shared-location row, a linear layout with two buttons and two text views, to final
 * fields. Both inflate paths end in bind, which resolves all four children by id before the
 * private constructor runs. A missing child ends binding with an exception naming that id.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.button.MaterialButton;

public final class ItemSharedLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton hideButton;
    @NonNull
    public final TextView locationInfo;
    @NonNull
    public final TextView locationName;
    @NonNull
    public final MaterialButton viewButton;

    /**
     * Called only by bind, so every field it sets is already known to be non-null.
     */
    private ItemSharedLocationBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton hideButton, @NonNull TextView locationInfo, @NonNull TextView locationName, @NonNull MaterialButton viewButton) {
        this.rootView = rootView;
        this.hideButton = hideButton;
        this.locationInfo = locationInfo;
        this.locationName = locationName;
        this.viewButton = viewButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSharedLocationBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached row with no parent-supplied layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSharedLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The new root is returned unattached so that bind receives the row itself; attachment, if
        // wanted, happens on the next lines.
        View root = inflater.inflate(R.layout.item_shared_location, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSharedLocationBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run hideButton, locationInfo, locationName, viewButton; the first null one sets
        // id and jumps past the constructor to the throw below, so later children are not checked.
        missingId: {
        
        final MaterialButton hideButton = ViewBindings.findChildViewById(rootView, R.id.hideButton);
        if (hideButton == null) { id = R.id.hideButton; break missingId; }
        
        
        final TextView locationInfo = ViewBindings.findChildViewById(rootView, R.id.locationInfo);
        if (locationInfo == null) { id = R.id.locationInfo; break missingId; }
        
        
        final TextView locationName = ViewBindings.findChildViewById(rootView, R.id.locationName);
        if (locationName == null) { id = R.id.locationName; break missingId; }
        
        
        final MaterialButton viewButton = ViewBindings.findChildViewById(rootView, R.id.viewButton);
        if (viewButton == null) { id = R.id.viewButton; break missingId; }
        
        // The cast fails with ClassCastException if the root view is not a LinearLayout.
        return new ItemSharedLocationBinding((LinearLayout) rootView, hideButton, locationInfo, locationName, viewButton);
        }
        String message  = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException carrying the resource name of the id that was not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
