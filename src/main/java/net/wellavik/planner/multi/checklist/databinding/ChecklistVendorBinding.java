/*
 * Binds a ConstraintLayout vendor screen to typed fields: a MaterialCardView, a
 * SimpleImageTextView and a VendorInfoView. bind takes an already inflated root, finds the three
 * children in order, and either returns the holder or throws a NullPointerException naming the
 * first ID missing.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.planner.multi.checklist.ViewIds;
import net.wellavik.planner.multi.checklist.presentation.views.VendorInfoView;
import net.wellavik.planner.ui.views.simpleimagetext.SimpleImageTextView;

public final class ChecklistVendorBinding {
    public final ConstraintLayout root;
    public final MaterialCardView card;
    public final SimpleImageTextView imageText;
    public final VendorInfoView vendorInfo;

    public ChecklistVendorBinding(ConstraintLayout rootView, ConstraintLayout root, MaterialCardView card, SimpleImageTextView imageText, VendorInfoView vendorInfo) {
        this.root = root;
        this.card = card;
        this.imageText = imageText;
        this.vendorInfo = vendorInfo;
    }

    @NonNull
    public static ChecklistVendorBinding bind(@NonNull View rootView) {
        int id;
        // The root is cast before any lookup, so a wrong root type fails at once, before the card
        // is searched for.
        ConstraintLayout root = (ConstraintLayout) rootView;
        missingId: {
            id = ViewIds.vendorCard;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }
            // The image text is looked up by the same ViewIds.imageText constant as in the detail
            // binding, so both layouts must use that ID for this view.
            id = ViewIds.imageText;
            SimpleImageTextView imageText = (SimpleImageTextView) ViewBindings.findChildViewById(rootView, id);
            if (imageText == null) {
                break missingId;
            }
            id = ViewIds.vendorInfo;
            VendorInfoView vendorInfo = (VendorInfoView) ViewBindings.findChildViewById(rootView, id);
            if (vendorInfo == null) {
                break missingId;
            }
            // The root field receives the view that bind was given, already cast above, and is how
            // callers reach the screen's root.
            return new ChecklistVendorBinding((ConstraintLayout) rootView, root, card, imageText, vendorInfo);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
