/*
 * Binds the image-only layout, whose one required ImageView is found under whatever view is passed
 * to bind. inflate adds the layout's views straight into the parent and then searches the parent,
 * so the result refers to views now inside that parent.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

public final class ImageOnlyBinding {

    @NonNull
    public final ImageView imageView;

    /**
     * The view argument is required but not stored; only imageView is kept.
     */
    public ImageOnlyBinding(@NonNull View view,
                            @NonNull ImageView imageView) {
        this.imageView = imageView;
    }

    @NonNull
    public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
                                           @NonNull ViewGroup parent) {

        // Fails fast with the message "parent" before inflating, because the two-argument inflate
        // attaches the layout to this parent.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutResources.image_only, parent);
        // The parent, not the inflated root, is bound, since the inflater call above returns the
        // parent when it attaches.
        return bind(parent);
    }

    @NonNull
    public static ImageOnlyBinding bind(@NonNull View view) {

        final int viewId = ViewIds.image;
        final ImageView imageView = ViewBindings.findChildViewById(view, viewId);
        if (imageView == null) {
            throw missingId(viewId, view);
        }

        return new ImageOnlyBinding(view, imageView);
    }

    @NonNull
    private static NullPointerException missingId(int id, @NonNull View rootView) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
