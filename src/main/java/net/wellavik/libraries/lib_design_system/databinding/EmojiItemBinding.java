/*
 * Binds the emoji item layout, whose root is a LinearLayout, to a title, subtitle, price, icon,
 * emoji text view and nested layouts. bind checks eight child ids in a fixed order and builds the
 * binding only when all are found, otherwise throwing a NullPointerException naming the first
 * missing id. inflate produces a detached view tree, optionally adds it to parent, and routes it
 * through the same bind.
 */
package net.wellavik.libraries.lib_design_system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

@SuppressWarnings("all")
public final class EmojiItemBinding {

    @NonNull
    public final TextView titleView;

    /**
     * A child ConstraintLayout found by its own id, separate from the LinearLayout root passed to
     * bind.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView priceView;

    /**
     * Requires the AndroidX emoji widget type; a plain text view at the emoji id fails the cast in
     * bind.
     */
    @NonNull
    public final EmojiAppCompatTextView emojiView;

    /**
     * Keeps the given references without checks; bind supplies them only after each lookup has
     * succeeded.
     */
    public EmojiItemBinding(@NonNull final LinearLayout rootView,
            @NonNull final FrameLayout frameLayout,
            @NonNull final TextView titleView,
            @NonNull final ConstraintLayout rootLayout, @NonNull final TextView subtitleView,
            @NonNull final LinearLayout containerLayout, @NonNull final ImageView iconView,
            @NonNull final TextView priceView,
            @NonNull final EmojiAppCompatTextView emojiView) {
        this.titleView = titleView;
        this.rootLayout = rootLayout;
        this.subtitleView = subtitleView;
        this.containerLayout = containerLayout;
        this.iconView = iconView;
        this.priceView = priceView;
        this.emojiView = emojiView;
    }

    @SuppressWarnings("all")
    public static EmojiItemBinding bind(@NonNull final View rootView) {
        // Holds the id of the current lookup so the code after the labeled block can report
        // exactly which one was missing.
        int id;
        missingView: {
            // frame is checked first, so if it and later views are all absent, the error names
            // frame.
            id = ViewIds.frame;
            final FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingView;
            }
            id = ViewIds.headline;
            final TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingView;
            }
            id = ViewIds.rootLayout;
            final ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingView;
            }
            id = ViewIds.description;
            final TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingView;
            }
            id = ViewIds.container;
            final LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingView;
            }
            id = ViewIds.leadingIcon;
            final ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingView;
            }
            id = ViewIds.price;
            final TextView priceView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingView;
            }
            id = ViewIds.emoji;
            // findChildViewById returns a plain View, so this cast throws ClassCastException if
            // the view at the emoji id has another class.
            final EmojiAppCompatTextView emojiView = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (emojiView == null) {
                break missingView;
            }
            // The root has to be a LinearLayout here, unlike the ConstraintLayout or FrameLayout
            // roots of several other bindings.
            return new EmojiItemBinding((LinearLayout) rootView, frameLayout, titleView, rootLayout, subtitleView, containerLayout, iconView, priceView, emojiView);
        }
        // getResourceName turns the numeric id left by the failed lookup into its resource name
        // for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EmojiItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final int layoutId = LayoutResources.emojiItem;
        // Inflated without attaching so bind receives the new root; attachment, if requested,
        // happens next and needs a non-null parent.
        final View rootView = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

}
