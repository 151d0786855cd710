/*
 * Binds a ConstraintLayout screen that holds a RecyclerView list, a title and a subtitle to typed
 * fields, with no inflate method, so the caller must supply an already inflated root. bind checks
 * the three children in order and throws, naming the first one it cannot find.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistConstraintListBinding {
    public final ConstraintLayout root;
    public final RecyclerView list;
    public final TextView title;
    public final TextView subtitle;

    public ChecklistConstraintListBinding(ConstraintLayout rootView, ConstraintLayout root, RecyclerView list,
            TextView title, TextView subtitle) {
        this.root = root;
        this.list = list;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ChecklistConstraintListBinding bind(@NonNull View rootView) {
        int id;
        // This cast runs before any lookup, so a root of the wrong type fails at once with
        // ClassCastException, even if all the children are present.
        ConstraintLayout root = (ConstraintLayout) rootView;
        missingId: {
            id = ViewIds.constraintList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = ViewIds.constraintTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.constraintSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root field receives the same view that bind was given, so it stands in for a
            // getRoot method.
            return new ChecklistConstraintListBinding((ConstraintLayout) rootView, root, list, title,
                    subtitle);
        }
        // id holds the ID of the lookup that returned null, and getResourceName turns it into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
