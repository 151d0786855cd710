/*
 * Binds a card layout holding three BannerInputLayout inputs, a label, a hint and an error text to
 * typed public fields, so callers skip repeated lookups. The static bind finds each child under a
 * given root in a fixed order and throws on the first one it cannot find; otherwise it builds the
 * holder. inflate creates the layout from LayoutIds.checklistBannerInput and then passes it to
 * bind. getRoot returns the card that the children were found under.
 */
package net.wellavik.planner.multi.checklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.planner.multi.checklist.LayoutIds;
import net.wellavik.planner.multi.checklist.ViewIds;
import net.wellavik.planner.multi.checklist.presentation.views.BannerInputLayout;

public final class ChecklistBannerInputBinding {
    @NonNull
    private final MaterialCardView rootView;

    public final BannerInputLayout firstInput;
    public final BannerInputLayout secondInput;
    public final BannerInputLayout thirdInput;
    public final TextView label;
    public final TextView hint;
    public final TextView errorText;

    public ChecklistBannerInputBinding(MaterialCardView rootView, BannerInputLayout firstInput,
            BannerInputLayout secondInput, BannerInputLayout thirdInput, TextView label, TextView hint,
            TextView errorText) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.label = label;
        this.hint = hint;
        this.errorText = errorText;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Before each lookup, id is overwritten with that view's ID, so when a lookup returns null, id
     * still names the view that was missing.
     */
    @NonNull
    public static ChecklistBannerInputBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block skips the return and lands on the throw, so every
        // missing child shares one error path.
        missingId: {
            id = ViewIds.firstInput;
            BannerInputLayout firstInput = (BannerInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }
            id = ViewIds.secondInput;
            BannerInputLayout secondInput = (BannerInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }
            id = ViewIds.thirdInput;
            BannerInputLayout thirdInput = (BannerInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }
            id = ViewIds.bannerLabel;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = ViewIds.bannerHint;
            TextView hint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }
            // The error text is found by ViewIds.sharedText, the same constant that other bindings
            // in this package use for their own text views.
            id = ViewIds.sharedText;
            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            // The root is cast only after all six children are found, so a root that is not a
            // MaterialCardView fails here with ClassCastException.
            return new ChecklistBannerInputBinding((MaterialCardView) rootView, firstInput, secondInput,
                    thirdInput, label, hint, errorText);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChecklistBannerInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false still lets the inflater use it for the root's layout
        // parameters; adding the view is left to the step below.
        View root = inflater.inflate(LayoutIds.checklistBannerInput, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
