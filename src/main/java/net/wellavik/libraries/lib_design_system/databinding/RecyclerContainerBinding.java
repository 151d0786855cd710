/*
 * Binds a ConstraintLayout root around a single RecyclerView; inflate creates the detached tree,
 * optionally adds it to parent, and passes it to bind, which fails with a NullPointerException
 * naming the recycler id if that child is absent.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class RecyclerContainerBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public RecyclerContainerBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @SuppressWarnings("all")
    public static RecyclerContainerBinding bind(@NonNull final View rootView) {
        int id;
        // With only one required child, the miss is handled inline rather than through a labeled
        // block.
        id = ViewIds.recycler;
        final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root has to be a ConstraintLayout or the cast throws ClassCastException.
        return new RecyclerContainerBinding((ConstraintLayout) rootView, recyclerView);
    }

    @NonNull
    public static RecyclerContainerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.recyclerContainer;
        // Inflating with attachToRoot false uses parent only for layout parameters; attachment is
        // decided separately below.
        final View rootView = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and parent then has to be non-null.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
