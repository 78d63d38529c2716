/*
 * Holds typed references to the suggestion row: accept and reject buttons plus title, message and
 * details text views inside a linear layout. A row comes either from one of the inflate methods or
 * from an existing view passed to bind. Either way, bind checks the five children in a fixed order
 * and builds the binding only when none is missing. Otherwise it throws, naming the first absent
 * id.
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

public final class ItemSuggestionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final com.google.android.material.button.MaterialButton acceptButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton rejectButton;
    @NonNull
    public final TextView suggestionDetails;
    @NonNull
    public final TextView suggestionMessage;
    @NonNull
    public final TextView suggestionTitle;

    /**
     * Private so that instances exist only after bind has verified all five children.
     */
    private ItemSuggestionBinding(@NonNull LinearLayout rootView, @NonNull com.google.android.material.button.MaterialButton acceptButton, @NonNull com.google.android.material.button.MaterialButton rejectButton, @NonNull TextView suggestionDetails, @NonNull TextView suggestionMessage, @NonNull TextView suggestionTitle) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.suggestionDetails = suggestionDetails;
        this.suggestionMessage = suggestionMessage;
        this.suggestionTitle = suggestionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout the children were searched under, not a copy.
        return rootView;
    }

    @NonNull
    public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater create matching layout params while the root stays
        // unattached, so the returned view is the row, not the container.
        View root = inflater.inflate(R.layout.item_suggestion, parent, false);
        if (attachToParent) {
            // Attachment happens only after inflation; a null parent with attachToParent true
            // throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuggestionBinding bind(@NonNull View rootView) {
        int id;
        // acceptButton is checked first and suggestionTitle last; a failure at any step records
        // that id and leaves the block, so e.g. a layout missing only rejectButton stops at the
        // second lookup.
        missingId: {
        
        final com.google.android.material.button.MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, R.id.acceptButton);
        if (acceptButton == null) { id = R.id.acceptButton; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, R.id.rejectButton);
        if (rejectButton == null) { id = R.id.rejectButton; break missingId; }
        
        
        final TextView suggestionDetails = ViewBindings.findChildViewById(rootView, R.id.suggestionDetails);
        if (suggestionDetails == null) { id = R.id.suggestionDetails; break missingId; }
        
        
        final TextView suggestionMessage = ViewBindings.findChildViewById(rootView, R.id.suggestionMessage);
        if (suggestionMessage == null) { id = R.id.suggestionMessage; break missingId; }
        
        
        final TextView suggestionTitle = ViewBindings.findChildViewById(rootView, R.id.suggestionTitle);
        if (suggestionTitle == null) { id = R.id.suggestionTitle; break missingId; }
        
        // Reached only when all five lookups returned views; a root that is not a LinearLayout
        // still fails here with ClassCastException.
        return new ItemSuggestionBinding((LinearLayout) rootView, acceptButton, rejectButton, suggestionDetails, suggestionMessage, suggestionTitle);
        }
        String message  = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined to the missing id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
