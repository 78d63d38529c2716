/*
 * Binds the sync-location row, a checkbox with three text views in a linear layout, to public
 * final fields. Inflation and binding of an existing view both funnel into bind. bind resolves
 * each child by id in turn and builds the binding only when all four are present.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class ItemSyncLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final TextView locationDetail;
    @NonNull
    public final TextView locationName;
    @NonNull
    public final TextView syncStatus;

    /**
     * Only bind calls this, after each child lookup succeeded.
     */
    private ItemSyncLocationBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull TextView locationDetail, @NonNull TextView locationName, @NonNull TextView syncStatus) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.locationDetail = locationDetail;
        this.locationName = locationName;
        this.syncStatus = syncStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSyncLocationBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the row with no parent, leaving it unattached and without container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSyncLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so the view handed to bind is always the row's
        // own root.
        View root = inflater.inflate(R.layout.item_sync_location, parent, false);
        if (attachToParent) {
            // Callers asking for attachment must supply a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSyncLocationBinding bind(@NonNull View rootView) {
        int id;
        // The checks run checkbox, locationDetail, locationName, syncStatus; the first null result
        // stores its id and exits the block, skipping both the remaining checks and the
        // constructor.
        missingId: {
        
        final CheckBox checkbox = ViewBindings.findChildViewById(rootView, R.id.checkbox);
        if (checkbox == null) { id = R.id.checkbox; break missingId; }
        
        
        final TextView locationDetail = ViewBindings.findChildViewById(rootView, R.id.locationDetail);
        if (locationDetail == null) { id = R.id.locationDetail; break missingId; }
        
        
        final TextView locationName = ViewBindings.findChildViewById(rootView, R.id.locationName);
        if (locationName == null) { id = R.id.locationName; break missingId; }
        
        
        final TextView syncStatus = ViewBindings.findChildViewById(rootView, R.id.syncStatus);
        if (syncStatus == null) { id = R.id.syncStatus; break missingId; }
        
        // ClassCastException results if the root is not a LinearLayout.
        return new ItemSyncLocationBinding((LinearLayout) rootView, checkbox, locationDetail, locationName, syncStatus);
        }
        String message  = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException whose message ends with the resource name of the missing
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
