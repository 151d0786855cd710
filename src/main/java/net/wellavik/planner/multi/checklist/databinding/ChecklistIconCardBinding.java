/*
 * Binds a MaterialCardView layout with an icon, a title and a subtitle to typed fields. bind takes
 * an already inflated root, checks the three children in order, and throws a NullPointerException
 * naming the first one it cannot find.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistIconCardBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ChecklistIconCardBinding(MaterialCardView rootView, ImageView icon, TextView title, TextView subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ChecklistIconCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.cardIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.cardTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The subtitle is found by ViewIds.sharedText, the constant that other bindings here
            // use for a title or an error text, so the ID is not unique to this card.
            id = ViewIds.sharedText;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root is cast only after all children are found, so a root that is not a
            // MaterialCardView fails here with ClassCastException.
            return new ChecklistIconCardBinding((MaterialCardView) rootView, icon, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
