/*
 * Binds the card layout's root ConstraintLayout and four child views into final fields, either
 * from an existing view through bind or from a fresh inflation through inflate, which delegates to
 * bind. bind resolves every required id before constructing, so it never returns a binding with a
 * missing view; the first absent id aborts with a NullPointerException naming that id's resource.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class CardBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView leftImageView;

    @NonNull
    public final ImageView rightImageView;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView labelView;

    /**
     * Stores the given views as they are without checking them; bind is the path that verifies
     * each one was found.
     */
    public CardBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final ImageView leftImageView, @NonNull final ImageView rightImageView,
            @NonNull final View dividerView, @NonNull final TextView labelView) {
        this.rootView = rootView;
        this.leftImageView = leftImageView;
        this.rightImageView = rightImageView;
        this.dividerView = dividerView;
        this.labelView = labelView;
    }

    @NonNull
    @SuppressWarnings("all")
    public static CardBinding bind(@NonNull final View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        missingView: {
            // Lookups run in a fixed order and stop at the first miss: if leftImage and label are
            // both absent, the message names leftImage.
            id = ViewIds.leftImage;
            final ImageView leftImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftImageView == null) {
                break missingView;
            }
            id = ViewIds.badge;
            final ImageView rightImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightImageView == null) {
                break missingView;
            }
            id = ViewIds.separator;
            final View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingView;
            }
            id = ViewIds.label;
            final TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingView;
            }
            // Casting rootView to ConstraintLayout throws ClassCastException if the bound root is
            // another type.
            return new CardBinding((ConstraintLayout) rootView, leftImageView, rightImageView, dividerView, labelView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CardBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.card;
        // Passing parent with attachToRoot false lets the inflater take layout parameters from
        // parent without adding the view yet.
        final View rootView = inflater.inflate(layoutId, parent, false);
        // With attachToParent true, parent has to be non-null despite its @Nullable mark, because
        // addView is called on it.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
