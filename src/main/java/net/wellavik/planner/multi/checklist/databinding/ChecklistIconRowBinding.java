/*
 * Binds a ConstraintLayout row holding an icon and a label to typed fields. bind looks up the icon
 * and then the label, throwing on the first one missing, and inflate creates the row from
 * LayoutIds.checklistIconRow before binding it.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistIconRowBinding {
    public final ImageView icon;
    public final TextView label;

    public ChecklistIconRowBinding(ConstraintLayout rootView, ImageView icon, TextView label) {
        this.icon = icon;
        this.label = label;
    }

    /**
     * id is reassigned before each lookup, so if only the label is absent, the message names the
     * label's ID, not the icon's.
     */
    @NonNull
    public static ChecklistIconRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.rowIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.rowLabel;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            // The cast to ConstraintLayout follows the two lookups, so a wrong root type fails
            // here with ClassCastException.
            return new ChecklistIconRowBinding((ConstraintLayout) rootView, icon, label);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistIconRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and adding afterwards means a caller passing true
        // must also pass a non-null parent.
        View root = inflater.inflate(LayoutIds.checklistIconRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
