/*
 * Binds an item layout whose root is a ConstraintLayout to typed references for a button and two
 * texts. inflate builds the view and defers to bind, which checks five children in order and
 * throws, naming the first absent one.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.wellavik.libraries.lib_design_system.views.gpbutton.GPButton;
import net.wellavik.planner.feature.user_settings.UserSettingsIds;
import net.wellavik.planner.feature.user_settings.UserSettingsLayouts;

/**
 * Gives typed access to the item layout's views: the button, the root and the two texts.
 */
public final class UserSettingsItemBinding {

	public final GPButton button;
	public final ConstraintLayout root;
	public final TextView title;
	public final TextView subtitle;

	/**
	 * The icon and the card must be non-null, even though they are not stored, so bind still
	 * requires them in the layout.
	 */
	public UserSettingsItemBinding(@NonNull final ConstraintLayout rootView, @NonNull final GPButton button, @NonNull final ConstraintLayout root,
			@NonNull final TextView title, @NonNull final ImageView icon, @NonNull final MaterialCardView card,
			@NonNull final TextView subtitle) {
		this.button = button;
		this.root = root;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * Inflates unattached, so parent only supplies layout parameters, and adds the view itself
	 * when attachToParent is true, which then needs a non-null parent.
	 */
	@NonNull public static UserSettingsItemBinding inflate(@NonNull final LayoutInflater inflater, final ViewGroup parent,
			final boolean attachToParent) {
		final View root = inflater.inflate(UserSettingsLayouts.userSettingsItem, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Unlike the sibling bindings, the root is not looked up by ID: rootView itself is cast to
	 * ConstraintLayout and passed as both the first and the third constructor argument.
	 */
	@NonNull public static UserSettingsItemBinding bind(@NonNull final View rootView) {
		int id = UserSettingsIds.itemButton;
		final GPButton button = (GPButton) ViewBindings.findChildViewById(rootView, id);
		if(button != null) {
			// This cast happens right after the button is found, so a wrong root type fails before
			// the remaining lookups run.
			final ConstraintLayout root = (ConstraintLayout) rootView;

			id = UserSettingsIds.primaryText;
			final TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
			if(title != null) {
				id = UserSettingsIds.itemIcon;
				final ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
				if(icon != null) {
					id = UserSettingsIds.itemCard;
					final MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
					if(card != null) {
						id = UserSettingsIds.secondaryText;
						final TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
						if(subtitle != null) {
							return new UserSettingsItemBinding(root, button, root, title, icon, card, subtitle);
						}
					}
				}
			}
		}
		// id is the last ID tried, so if the icon lookup fails, the message carries the resource
		// name of the itemIcon ID rather than that of an earlier view.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
