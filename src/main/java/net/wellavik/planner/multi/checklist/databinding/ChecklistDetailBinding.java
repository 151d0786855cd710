/*
 * Binds a ConstraintLayout detail screen to typed fields: two MaterialCardView cards, a
 * SimpleImageTextView, a title and a subtitle. bind takes a root that is already inflated, finds
 * the five children in a fixed order, and either returns the holder or throws a
 * NullPointerException naming the first missing ID.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.planner.multi.checklist.ViewIds;
import net.wellavik.planner.ui.views.simpleimagetext.SimpleImageTextView;

public final class ChecklistDetailBinding {
    public final ConstraintLayout root;
    public final MaterialCardView planCard;
    public final SimpleImageTextView imageText;
    public final TextView title;
    public final MaterialCardView summaryCard;
    public final TextView subtitle;

    public ChecklistDetailBinding(ConstraintLayout rootView, ConstraintLayout root, MaterialCardView planCard, SimpleImageTextView imageText, TextView title, MaterialCardView summaryCard, TextView subtitle) {
        this.root = root;
        this.planCard = planCard;
        this.imageText = imageText;
        this.title = title;
        this.summaryCard = summaryCard;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ChecklistDetailBinding bind(@NonNull View rootView) {
        int id;
        // The root is cast before the labeled block, so a root that is not a ConstraintLayout
        // fails before any child is looked up.
        ConstraintLayout root = (ConstraintLayout) rootView;
        missingId: {
            id = ViewIds.planCard;
            MaterialCardView planCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (planCard == null) {
                break missingId;
            }
            // ViewIds.imageText is also the constant that the vendor binding looks up, so any
            // layout bound by either class must use that ID for its SimpleImageTextView.
            id = ViewIds.imageText;
            SimpleImageTextView imageText = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (imageText == null) {
                break missingId;
            }
            id = ViewIds.detailTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.summaryCard;
            MaterialCardView summaryCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (summaryCard == null) {
                break missingId;
            }
            // The subtitle is checked last. If only it is missing, the four earlier lookups
            // succeed, and the message names the subtitle's ID.
            id = ViewIds.detailSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The root field receives the same view passed in, already cast above, so callers
            // reach the screen's root through it.
            return new ChecklistDetailBinding((ConstraintLayout) rootView, root, planCard, imageText, title,
                    summaryCard, subtitle);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
