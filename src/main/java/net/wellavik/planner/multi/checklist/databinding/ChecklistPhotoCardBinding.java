/*
 * Binds a MaterialCardView photo card with an icon, a title and a subtitle to typed fields. bind
 * finds the three children in order and throws on the first one missing, while inflate creates the
 * card from LayoutIds.checklistPhotoCard and then binds it. Its lookups match the icon card's
 * pattern, but with different icon and title IDs.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistPhotoCardBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ChecklistPhotoCardBinding(MaterialCardView rootView, ImageView icon, TextView title, TextView subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Before each lookup, id is set to that view's ID, so the thrown message names exactly the
     * view that returned null.
     */
    @NonNull
    public static ChecklistPhotoCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.photoIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.photoTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The subtitle shares ViewIds.sharedText with the icon, title and banner bindings, so
            // this lookup depends on that one shared constant.
            id = ViewIds.sharedText;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            return new ChecklistPhotoCardBinding((MaterialCardView) rootView, icon, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistPhotoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The card is inflated unattached, and it is added to parent only when attachToParent is
        // true, which then requires a non-null parent.
        View root = inflater.inflate(LayoutIds.checklistPhotoCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
