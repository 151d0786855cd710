/*
 * Binds a FrameLayout root holding a RecyclerView and an empty-state view; inflate builds the
 * tree, optionally attaches it, and routes it through bind, which requires both children before
 * constructing the binding.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class RecyclerBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as plain View, so any widget at the empty id is accepted without a cast.
     */
    @NonNull
    public final View emptyView;

    public RecyclerBinding(@NonNull final FrameLayout rootView,
            @NonNull final RecyclerView recyclerView, @NonNull final View emptyView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @NonNull
    @SuppressWarnings("all")
    public static RecyclerBinding bind(@NonNull final View rootView) {
        int id;
        missingView: {
            // recycler is looked up before empty; if both are missing, only recycler is reported.
            id = ViewIds.recycler;
            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingView;
            }
            id = ViewIds.empty;
            final View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingView;
            }
            // Throws ClassCastException unless the root is a FrameLayout.
            return new RecyclerBinding((FrameLayout) rootView, recyclerView, emptyView);
        }
        // Reached only through a break, with id left at the lookup that failed.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.recycler;
        final View rootView = inflater.inflate(layoutId, parent, false);
        // Adding requires a non-null parent even though parent is marked @Nullable.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Exposes the FrameLayout root fixed at construction.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
