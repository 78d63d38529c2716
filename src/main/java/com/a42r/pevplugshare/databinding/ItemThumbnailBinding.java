/*
 * Binds the thumbnail item, whose layout is a single ImageView that serves as both root and image.
 * No child lookup occurs, so binding cannot fail for a missing id, only for a null or wrongly
 * typed root.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.a42r.pevplugshare.R;

public final class ItemThumbnailBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;
    @NonNull
    public final ImageView thumbnailImage;

    /**
     * Both arguments are the same view object when called from bind.
     */
    private ItemThumbnailBinding(@NonNull ImageView rootView, @NonNull ImageView thumbnailImage) {
        this.rootView = rootView;
        this.thumbnailImage = thumbnailImage;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater keeps the returned view as the image itself; attachment is
        // left to the lines below.
        View root = inflater.inflate(R.layout.item_thumbnail, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemThumbnailBinding bind(@NonNull View rootView) {
        // Guards the null case explicitly, since the cast below would otherwise let null through.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The image is the root itself, so any root that is not an ImageView throws
        // ClassCastException.
        ImageView thumbnailImage = (ImageView) rootView;
        return new ItemThumbnailBinding((ImageView) rootView, thumbnailImage);
    }
}
