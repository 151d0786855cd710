/*
 * Binds a LinearLayout screen holding a RecyclerView list, a title and a subtitle to typed fields,
 * and exposes the root as a field. bind works on a root that is already inflated, checks the three
 * children in order, and throws a NullPointerException naming the first one missing.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistListBinding {
    public final LinearLayout root;
    public final RecyclerView list;
    public final TextView title;
    public final TextView subtitle;

    public ChecklistListBinding(LinearLayout rootView, LinearLayout root, RecyclerView list, TextView title, TextView subtitle) {
        this.root = root;
        this.list = list;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ChecklistListBinding bind(@NonNull View rootView) {
        int id;
        // This cast runs before any child lookup, so a root that is not a LinearLayout fails at
        // once, before the list is searched for.
        LinearLayout root = (LinearLayout) rootView;
        missingId: {
            id = ViewIds.list;
            // The list is looked up by ViewIds.list, so if the title and the subtitle are also
            // missing, the error still names the list.
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = ViewIds.listTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.listSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root field holds the same view passed to bind, already cast above.
            return new ChecklistListBinding((LinearLayout) rootView, root, list, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
