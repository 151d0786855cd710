/*
 * Binds a LinearLayout row holding an EditText and a label to typed fields. bind finds the input
 * first and then the label, throwing on the first one missing, while inflate builds the row from
 * LayoutIds.checklistEditText and then binds it.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistEditTextBinding {
    public final EditText input;
    public final TextView label;

    public ChecklistEditTextBinding(LinearLayout rootView, EditText input, TextView label) {
        this.input = input;
        this.label = label;
    }

    /**
     * If both children are missing, the error names the input, because it is looked up first and
     * the break leaves before the label is checked.
     */
    @NonNull
    public static ChecklistEditTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.editInput;
            EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            id = ViewIds.editLabel;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            // The root cast comes after both lookups, so a root that is not a LinearLayout fails
            // here with ClassCastException.
            return new ChecklistEditTextBinding((LinearLayout) rootView, input, label);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistEditTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The row is inflated unattached and added only when attachToParent is true, in which case
        // parent must be non-null.
        View root = inflater.inflate(LayoutIds.checklistEditText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
