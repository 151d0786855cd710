/*
 * Binds a LinearLayout holding a title and a subtitle to typed fields. bind looks up the title and
 * then the subtitle, throwing on the first one missing, and inflate builds the layout from
 * LayoutIds.checklistTitle before binding it.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistTitleBinding {
    public final TextView title;
    public final TextView subtitle;

    public ChecklistTitleBinding(LinearLayout rootView, TextView title, TextView subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ChecklistTitleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The title is found by ViewIds.sharedText, the constant other bindings here use for a
            // subtitle or an error text, so this layout must give its title that ID.
            id = ViewIds.sharedText;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root cast follows both lookups, so a root that is not a LinearLayout fails here
            // with ClassCastException.
            return new ChecklistTitleBinding((LinearLayout) rootView, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached and added only when asked, so passing true needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.checklistTitle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
