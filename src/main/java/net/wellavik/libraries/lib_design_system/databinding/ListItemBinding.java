/*
 * Binds seven child views of the list item layout. Unlike the other bindings in this package,
 * inflate attaches the layout straight into a required parent and then binds against that parent,
 * so the parent, not a new root, is the view searched for ids. bind accepts any View as root
 * without casting and throws a NullPointerException naming the first id it cannot find.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class ListItemBinding {

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView captionView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final View dividerView;

    public ListItemBinding(@NonNull final View rootView,
            @NonNull final TextView titleView, @NonNull final ImageView iconView,
            @NonNull final ImageView badgeView, @NonNull final TextView subtitleView,
            @NonNull final TextView captionView, @NonNull final TextView labelView,
            @NonNull final View dividerView) {
        this.titleView = titleView;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
        this.labelView = labelView;
        this.dividerView = dividerView;
    }

    /**
     * Because rootView is never cast, bind works with any View type, such as the parent that
     * inflate passes in.
     */
    @SuppressWarnings("all")
    public static ListItemBinding bind(@NonNull final View rootView) {
        int id;
        missingView: {
            // Seven lookups run in fixed order, title first and divider last; for example, if
            // caption and divider are both missing, the error names caption.
            id = ViewIds.title;
            final TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingView;
            }
            id = ViewIds.icon;
            final ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingView;
            }
            id = ViewIds.badge;
            final ImageView badgeView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingView;
            }
            id = ViewIds.subtitle;
            final TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingView;
            }
            id = ViewIds.caption;
            final TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionView == null) {
                break missingView;
            }
            id = ViewIds.label;
            final TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingView;
            }
            id = ViewIds.divider;
            final View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingView;
            }
            return new ListItemBinding(rootView, titleView, iconView, badgeView, subtitleView, captionView, labelView, dividerView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent) {
        // Fails before inflating when parent is null, with the message "parent", because both the
        // attach and the bind below need it.
        Objects.requireNonNull(parent, "parent");
        final int layoutId = LayoutResources.listItem;
        // The two-argument inflate attaches the inflated views to the non-null parent; its return
        // value is not kept because bind works on parent.
        inflater.inflate(layoutId, parent);
        // Ids are searched under parent, so the views have to have been added there by the call
        // above.
        return bind(parent);
    }

}
