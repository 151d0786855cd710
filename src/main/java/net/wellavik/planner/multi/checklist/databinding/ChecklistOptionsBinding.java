/*
 * Binds a LinearLayout holding four SimpleImageTextView options and a caption to typed fields.
 * bind takes an already inflated root, finds the five children in a fixed order, and either
 * returns the holder or throws a NullPointerException naming the first ID it cannot find.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.multi.checklist.ViewIds;
import net.wellavik.planner.ui.views.simpleimagetext.SimpleImageTextView;

public final class ChecklistOptionsBinding {
    public final SimpleImageTextView optionOne;
    public final SimpleImageTextView optionTwo;
    public final SimpleImageTextView optionThree;
    public final SimpleImageTextView optionFour;
    public final TextView caption;

    public ChecklistOptionsBinding(LinearLayout rootView, SimpleImageTextView optionOne,
            SimpleImageTextView optionTwo, SimpleImageTextView optionThree, SimpleImageTextView optionFour,
            TextView caption) {
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.caption = caption;
    }

    /**
     * The options are checked one through four and then the caption. For example, if the third and
     * fourth options are both missing, the message names the third, because the break happens at
     * its lookup.
     */
    @NonNull
    public static ChecklistOptionsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.optionOne;
            SimpleImageTextView optionOne = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (optionOne == null) {
                break missingId;
            }
            id = ViewIds.optionTwo;
            SimpleImageTextView optionTwo = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (optionTwo == null) {
                break missingId;
            }
            id = ViewIds.optionThree;
            SimpleImageTextView optionThree = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (optionThree == null) {
                break missingId;
            }
            id = ViewIds.optionFour;
            SimpleImageTextView optionFour = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (optionFour == null) {
                break missingId;
            }
            // The caption is checked last, so every option must be present before its absence can
            // be reported.
            id = ViewIds.optionCaption;
            TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }
            // The cast to LinearLayout runs only after all five lookups succeed, so a wrong root
            // type fails here with ClassCastException.
            return new ChecklistOptionsBinding((LinearLayout) rootView, optionOne, optionTwo, optionThree,
                    optionFour, caption);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
