/*
 * Binds the loading layout: a ConstraintLayout root holding a progress bar, an inner content
 * ConstraintLayout, two text views and two image views. inflate creates the tree detached,
 * optionally adds it to parent, then calls bind, which finds six ids in order and either builds
 * the binding or throws a NullPointerException naming the first missing id; getRoot returns the
 * root for callers to place.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class LoadingBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * A nested ConstraintLayout found by the content id, distinct from rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView descriptionView;

    /**
     * Stores references unchanged; only bind verifies they exist first.
     */
    public LoadingBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final ProgressBar progressBar,
            @NonNull final ConstraintLayout contentLayout, @NonNull final TextView titleView,
            @NonNull final ImageView thumbnailView, @NonNull final ImageView imageView,
            @NonNull final TextView descriptionView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.thumbnailView = thumbnailView;
        this.imageView = imageView;
        this.descriptionView = descriptionView;
    }

    @SuppressWarnings("all")
    public static LoadingBinding bind(@NonNull final View rootView) {
        // Declared before the labeled block so its last value survives a break and identifies the
        // missing view.
        int id;
        missingView: {
            id = ViewIds.progress;
            final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingView;
            }
            id = ViewIds.content;
            final ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingView;
            }
            // titleView comes from the heading id and descriptionView, further down, from the
            // label id; field names and ids differ, so match by id when editing the layout.
            id = ViewIds.heading;
            final TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingView;
            }
            id = ViewIds.thumbnail;
            final ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailView == null) {
                break missingView;
            }
            id = ViewIds.image;
            final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingView;
            }
            id = ViewIds.label;
            final TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingView;
            }
            // Reached only when all six lookups succeed; the cast needs a ConstraintLayout root.
            return new LoadingBinding((ConstraintLayout) rootView, progressBar, contentLayout, titleView, thumbnailView, imageView, descriptionView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.loading;
        // Passing parent with attachToRoot false gives the root its layout parameters while
        // leaving it unattached.
        final View rootView = inflater.inflate(layoutId, parent, false);
        // parent has to be non-null when attachToParent is true, or the addView call fails.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Returns the same root instance every time, fixed at construction.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
