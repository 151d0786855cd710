/*
 * Wraps the check-box item layout and exposes its single CheckBox; inflate creates the view tree
 * and hands it to bind, which looks up the check box and fails fast if it is absent.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class CheckBoxItemBinding {

    @NonNull
    public final CheckBox checkBox;

    public CheckBoxItemBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @NonNull
    @SuppressWarnings("all")
    public static CheckBoxItemBinding bind(@NonNull final View rootView) {
        int id;
        // Only one view is required, so no labeled block is needed; a miss throws a
        // NullPointerException naming the resource of this id.
        id = ViewIds.checkBox;
        final CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView has to be a ConstraintLayout or this cast throws ClassCastException.
        return new CheckBoxItemBinding((ConstraintLayout) rootView, checkBox);
    }

    @NonNull
    public static CheckBoxItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.checkBoxItem;
        final View rootView = inflater.inflate(layoutId, parent, false);
        // Attaching requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

}
