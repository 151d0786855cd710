/*
 * Binds a CardView layout with an icon, an image frame, a title and a subtitle to typed fields.
 * bind finds all four children under the root and throws on the first one missing, while inflate
 * builds the layout from LayoutIds.checklistCardImage and then binds it. Besides getRoot, the root
 * is also reachable through its public field.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistCardImageBinding {
    public final CardView rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ChecklistCardImageBinding(CardView rootView, ImageView icon, FrameLayout imageFrame, TextView title, TextView subtitle) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Lookups run in the order icon, frame, title, subtitle. If both the frame and the title were
     * missing, the error would name the frame, since it is checked first.
     */
    @NonNull
    public static ChecklistCardImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.imageIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.imageFrame;
            FrameLayout imageFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (imageFrame == null) {
                break missingId;
            }
            id = ViewIds.imageTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.imageSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root cast happens only after every child is found, so a root that is not a
            // CardView fails with ClassCastException, not with the missing-view error.
            return new ChecklistCardImageBinding((CardView) rootView, icon, imageFrame, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistCardImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached and is added to parent only when asked, so a caller
        // that attaches must pass a non-null parent.
        View root = inflater.inflate(LayoutIds.checklistCardImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}
