/*
 * Wraps the saved-for-later item layout, a card holding two buttons, three text views and a
 * thumbnail list, and exposes each child as a final non-null field. Both inflate methods build the
 * view tree and then pass its root to bind. Callers that already have an inflated view call bind
 * directly. bind looks up every child by id and calls the private constructor only once all six
 * are found, so a finished binding never holds a null child and stays tied to the tree it was
 * built from.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSavedForLaterBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final com.google.android.material.button.MaterialButton continueButton;
    @NonNull
    public final TextView coordinatesText;
    @NonNull
    public final TextView createdAtText;
    @NonNull
    public final com.google.android.material.button.MaterialButton deleteButton;
    @NonNull
    public final TextView locationInfoText;
    @NonNull
    public final RecyclerView thumbnailRecyclerView;

    /**
     * Reached only from bind, after every lookup has succeeded.
     */
    private ItemSavedForLaterBinding(@NonNull MaterialCardView rootView, @NonNull com.google.android.material.button.MaterialButton continueButton, @NonNull TextView coordinatesText, @NonNull TextView createdAtText, @NonNull com.google.android.material.button.MaterialButton deleteButton, @NonNull TextView locationInfoText, @NonNull RecyclerView thumbnailRecyclerView) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.coordinatesText = coordinatesText;
        this.createdAtText = createdAtText;
        this.deleteButton = deleteButton;
        this.locationInfoText = locationInfoText;
        this.thumbnailRecyclerView = thumbnailRecyclerView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSavedForLaterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached; the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSavedForLaterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here because an attaching inflate returns the parent
        // instead of the new root, and bind would then search the wrong view; passing parent still
        // lets it supply layout params.
        View root = inflater.inflate(R.layout.item_saved_for_later, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSavedForLaterBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup stores its id and breaks out of this block, skipping the constructor;
        // only the first missing child in lookup order is reported, e.g. with continueButton and
        // deleteButton both absent the message names continueButton.
        missingId: {
        
        final com.google.android.material.button.MaterialButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continueButton);
        if (continueButton == null) { id = R.id.continueButton; break missingId; }
        
        
        final TextView coordinatesText = ViewBindings.findChildViewById(rootView, R.id.coordinatesText);
        if (coordinatesText == null) { id = R.id.coordinatesText; break missingId; }
        
        
        final TextView createdAtText = ViewBindings.findChildViewById(rootView, R.id.createdAtText);
        if (createdAtText == null) { id = R.id.createdAtText; break missingId; }
        
        
        final com.google.android.material.button.MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, R.id.deleteButton);
        if (deleteButton == null) { id = R.id.deleteButton; break missingId; }
        
        
        final TextView locationInfoText = ViewBindings.findChildViewById(rootView, R.id.locationInfoText);
        if (locationInfoText == null) { id = R.id.locationInfoText; break missingId; }
        
        
        final RecyclerView thumbnailRecyclerView = ViewBindings.findChildViewById(rootView, R.id.thumbnailRecyclerView);
        if (thumbnailRecyclerView == null) { id = R.id.thumbnailRecyclerView; break missingId; }
        
        // Throws ClassCastException if the given root is not a MaterialCardView, even when all
        // children were found.
        return new ItemSavedForLaterBinding((MaterialCardView) rootView, continueButton, coordinatesText, createdAtText, deleteButton, locationInfoText, thumbnailRecyclerView);
        }
        // getResourceName yields the full "package:type/entry" form of the missing id for the
        // message.
        String message  = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
