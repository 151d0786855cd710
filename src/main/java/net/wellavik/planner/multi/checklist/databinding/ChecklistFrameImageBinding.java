/*
 * Wraps a FrameLayout root that must contain an icon, a title and a subtitle. bind checks that
 * each child is present before building the holder, and getRoot returns the frame.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.ViewIds;

public final class ChecklistFrameImageBinding {
    public final FrameLayout rootView;

    public ChecklistFrameImageBinding(FrameLayout rootView, ImageView icon, TextView title, TextView subtitle) {
        this.rootView = rootView;
    }

    /**
     * Lookups run icon, title, subtitle, and the first one that returns null decides the ID named
     * in the thrown NullPointerException.
     */
    @NonNull
    public static ChecklistFrameImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.frameIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.frameTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.frameSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The cast to FrameLayout happens only after the three checks pass, so a wrong root
            // type fails here with ClassCastException.
            return new ChecklistFrameImageBinding((FrameLayout) rootView, icon, title, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
