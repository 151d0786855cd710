/*
 * Binds the linear group layout and exposes one title TextView and two LinearLayouts found under a
 * given view. inflate attaches the layout's content to a non-null parent and binds against that
 * parent. bind checks four ids in a fixed order and throws on the first missing one, but stores
 * only three of the views it finds.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

public final class LinearGroupBinding {

    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final LinearLayout rightLayout;

    @NonNull
    public final TextView titleView;

    /**
     * view and groupLayout must be supplied but are not stored.
     */
    public LinearGroupBinding(@NonNull View view,
                              @NonNull LinearLayout groupLayout,
                              @NonNull TextView titleView,
                              @NonNull LinearLayout leftLayout,
                              @NonNull LinearLayout rightLayout) {
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleView = titleView;
    }

    @NonNull
    public static LinearGroupBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {

        // Fails fast before inflating, because the two-argument inflate attaches the layout's
        // views to this parent.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutResources.linear_group, parent);
        return bind(parent);
    }

    @NonNull
    public static LinearGroupBinding bind(@NonNull View view) {

        int viewId;

        // group_layout is only checked for presence; the binding does not expose it.
        viewId = ViewIds.group_layout;
        LinearLayout groupLayout = ViewBindings.findChildViewById(view, viewId);
        if (groupLayout == null) {
            throw missingId(viewId, view);
        }

        // The titleView field is looked up through ViewIds.subtitle, so moving that id in the
        // layout changes which view titleView refers to.
        viewId = ViewIds.subtitle;
        TextView titleView = ViewBindings.findChildViewById(view, viewId);
        if (titleView == null) {
            throw missingId(viewId, view);
        }

        // leftLayout comes from ViewIds.actions_layout, the same id EmojiFormBinding reads as its
        // actionsLayout.
        viewId = ViewIds.actions_layout;
        LinearLayout leftLayout = ViewBindings.findChildViewById(view, viewId);
        if (leftLayout == null) {
            throw missingId(viewId, view);
        }

        // The order of these lookups decides which id the exception names when several are
        // missing.
        viewId = ViewIds.right_layout;
        LinearLayout rightLayout = ViewBindings.findChildViewById(view, viewId);
        if (rightLayout == null) {
            throw missingId(viewId, view);
        }

        return new LinearGroupBinding(view, groupLayout, titleView, leftLayout, rightLayout);
    }

    @NonNull
    private static NullPointerException missingId(int id, @NonNull View rootView) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
