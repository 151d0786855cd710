/*
 * Binds the relative content layout, whose root must be a FrameLayout, and keeps that root plus
 * six required children. Both inflate overloads end by calling bind on the newly inflated root.
 * bind checks the ids in a fixed order and throws a NullPointerException naming the first one
 * missing, so a returned binding has all seven fields filled.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

public final class RelativeContentBinding {

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView iconView;

    /**
     * Found through ViewIds.group_layout. In this layout that view must be a RelativeLayout,
     * because the assignment in bind casts it to that type.
     */
    @NonNull
    public final RelativeLayout bottomLayout;

    /**
     * Holds the same object that getRoot returns; bind fills it by casting the root it was given.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final TextView titleView;

    public RelativeContentBinding(@NonNull FrameLayout rootLayout, @NonNull TextView titleView,
                                  @NonNull LinearLayout contentLayout, @NonNull View dividerView,
                                  @NonNull RelativeLayout bottomLayout, @NonNull ImageView iconView,
                                  @NonNull TextView footerView) {
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.bottomLayout = bottomLayout;
        this.rootLayout = rootLayout;
        this.footerView = footerView;
        this.titleView = titleView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * With a null parent the inflater has no parent to build layout params from, so the root's own
     * layout attributes are not applied until it is added somewhere.
     */
    @NonNull
    public static RelativeContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done separately with addView, so the inflated root, not the parent, reaches
        // bind and its FrameLayout cast.
        final View root = inflater.inflate(LayoutResources.relative_content, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static RelativeContentBinding bind(@NonNull View root) {

        int id;

        // Each lookup reuses id, so missingId reports the exact id whose view was absent.
        id = ViewIds.content_title;
        final TextView titleView = ViewBindings.findChildViewById(root, id);
        if (titleView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.content_layout;
        final LinearLayout contentLayout = ViewBindings.findChildViewById(root, id);
        if (contentLayout == null) {
            throw missingId(id, root);
        }

        // The divider is typed as a plain View, so any view type with this id passes the check.
        id = ViewIds.divider;
        final View dividerView = ViewBindings.findChildViewById(root, id);
        if (dividerView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.group_layout;
        final RelativeLayout bottomLayout = ViewBindings.findChildViewById(root, id);
        if (bottomLayout == null) {
            throw missingId(id, root);
        }

        id = ViewIds.content_icon;
        final ImageView iconView = ViewBindings.findChildViewById(root, id);
        if (iconView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.content_footer;
        final TextView footerView = ViewBindings.findChildViewById(root, id);
        if (footerView == null) {
            throw missingId(id, root);
        }

        // Throws ClassCastException if root is not a FrameLayout.
        return new RelativeContentBinding((FrameLayout) root, titleView, contentLayout, dividerView, bottomLayout, iconView, footerView);
    }

    @NonNull
    private static NullPointerException missingId(int id, View rootView) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
