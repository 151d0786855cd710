/*
 * Inflates or looks up the emoji form layout and keeps typed references to its views. inflate
 * builds the root without attaching it, optionally adds it to the parent itself, then passes that
 * root to bind. bind resolves each required child id in a fixed order and throws on the first one
 * it cannot find, so a returned binding has every field set. The root must be a LinearLayout,
 * because bind casts it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.viewbinding.ViewBindings;

import net.wellavik.libraries.lib_design_system.LayoutResources;
import net.wellavik.libraries.lib_design_system.ViewIds;

public final class EmojiFormBinding {

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final EmojiAppCompatEditText inputField;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    // The root view and the contents layout are required but not kept.
    public EmojiFormBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentsLayout,
                            @NonNull TextView titleView, @NonNull ConstraintLayout container,
                            @NonNull TextView subtitleView, @NonNull LinearLayout actionsLayout,
                            @NonNull EmojiAppCompatEditText inputField, @NonNull ImageView iconView,
                            @NonNull TextView footerView) {
        this.container = container;
        this.actionsLayout = actionsLayout;
        this.inputField = inputField;
        this.iconView = iconView;
        this.footerView = footerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    /**
     * Inflating with attachToParent false keeps the returned view as the layout's own root rather
     * than the parent, which the LinearLayout cast in bind depends on. The parent is still passed
     * so the inflater can build layout params for the root. addView then attaches it only when the
     * caller asks.
     */
    @NonNull
    public static EmojiFormBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {

        final View root = inflater.inflate(LayoutResources.emoji_form, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static EmojiFormBinding bind(@NonNull View root) {

        // A single variable holds the id being checked, so each failure branch reports the id that
        // was actually missing.
        int id;

        // form_contents is looked up only to prove it exists; the constructor receives it but does
        // not store it.
        id = ViewIds.form_contents;
        final FrameLayout contentsLayout = ViewBindings.findChildViewById(root, id);
        if (contentsLayout == null) {
            throw missingId(id, root);
        }

        id = ViewIds.form_title;
        final TextView titleView = ViewBindings.findChildViewById(root, id);
        if (titleView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.form_container;
        final ConstraintLayout container = ViewBindings.findChildViewById(root, id);
        if (container == null) {
            throw missingId(id, root);
        }

        // The subtitle id is shared with LinearGroupBinding, which reads it as its title view.
        id = ViewIds.subtitle;
        final TextView subtitleView = ViewBindings.findChildViewById(root, id);
        if (subtitleView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.actions_layout;
        final LinearLayout actionsLayout = ViewBindings.findChildViewById(root, id);
        if (actionsLayout == null) {
            throw missingId(id, root);
        }

        id = ViewIds.input_field;
        final EmojiAppCompatEditText inputField = ViewBindings.findChildViewById(root, id);
        if (inputField == null) {
            throw missingId(id, root);
        }

        id = ViewIds.form_icon;
        final ImageView iconView = ViewBindings.findChildViewById(root, id);
        if (iconView == null) {
            throw missingId(id, root);
        }

        id = ViewIds.form_footer;
        final TextView footerView = ViewBindings.findChildViewById(root, id);
        if (footerView == null) {
            throw missingId(id, root);
        }

        // The cast throws ClassCastException if the bound root is not a LinearLayout, for example
        // when bind is called on an inner view of the form.
        return new EmojiFormBinding((LinearLayout) root, contentsLayout, titleView, container,
                subtitleView, actionsLayout, inputField, iconView, footerView);
    }

    /**
     * Returns the exception instead of throwing it, so callers can write throw missingId(...) and
     * the compiler sees each branch end. The message uses the resource's full name from the root's
     * Resources, in the form package:type/entry.
     */
    @NonNull
    private static NullPointerException missingId(int id, View rootView) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
