/*
 * Binds a text row layout whose root is a LinearLayout holding one required TextView. inflate
 * builds the row using the parent's layout params without attaching it, adds it itself when asked,
 * then binds the new root. bind can also be given an existing row view directly.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

public final class TextRowBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView textView;

    /**
     * Unlike the single-view bindings above, this one stores the root so callers can reach it
     * through getRoot.
     */
    public TextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {

        // Passing attachToParent false keeps the returned view the row's LinearLayout root, which
        // the cast in bind needs.
        final View root = inflater.inflate(LayoutResources.text_row, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View view) {

        final int viewId = ViewIds.row_text;
        final TextView textView = ViewBindings.findChildViewById(view, viewId);
        if (textView == null) {
            throw missingId(viewId, view);
        }

        // Throws ClassCastException if the view handed to bind is not a LinearLayout.
        return new TextRowBinding((LinearLayout) view, textView);
    }

    @NonNull
    private static NullPointerException missingId(int id, @NonNull View rootView) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
