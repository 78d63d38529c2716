/*
 * Binds a reusable icon-and-label layout, an ImageView and a TextView in a linear layout, to final
 * fields. Inflation and binding of an existing view both end in bind. bind finds both children by
 * id and builds the binding only when both exist.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class LayoutIconButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView iconImageView;
    @NonNull
    public final TextView labelTextView;

    /**
     * Invoked only from bind once both children have been found.
     */
    private LayoutIconButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImageView, @NonNull TextView labelTextView) {
        this.rootView = rootView;
        this.iconImageView = iconImageView;
        this.labelTextView = labelTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutIconButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent; the caller decides where the view goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutIconButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind needs; the
        // parent here only supplies layout params.
        View root = inflater.inflate(R.layout.layout_icon_button, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutIconButtonBinding bind(@NonNull View rootView) {
        int id;
        // iconImageView is checked before labelTextView; if both are absent only iconImageView's
        // id reaches the message, since the first failure leaves the block.
        missingId: {
        
        final ImageView iconImageView = ViewBindings.findChildViewById(rootView, R.id.iconImageView);
        if (iconImageView == null) { id = R.id.iconImageView; break missingId; }
        
        
        final TextView labelTextView = ViewBindings.findChildViewById(rootView, R.id.labelTextView);
        if (labelTextView == null) { id = R.id.labelTextView; break missingId; }
        
        // Throws ClassCastException for a root that is not a LinearLayout.
        return new LayoutIconButtonBinding((LinearLayout) rootView, iconImageView, labelTextView);
        }
        String message  = rootView.getResources().getResourceName(id);
        // Reports the missing id by resource name inside a NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(message));
    }
}
