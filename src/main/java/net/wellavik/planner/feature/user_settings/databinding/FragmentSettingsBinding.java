/*
 * Holds the account settings screen's views, each fetched once when the binding is made. inflate
 * inflates fragment_settings and passes the view to bind, which runs the constructor. The
 * constructor looks up every field through required, the shared helper that
 * FragmentNotificationsSettingsBinding also imports. Nothing is looked up again later, so the
 * fields stay tied to this one view tree.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import net.wellavik.planner.feature.user_settings.R;
import net.wellavik.planner.feature.user_settings.presentation.views.UserSettingCellView;
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView;

/**
 * Binding of the account settings screen (fragment_settings). bind fills every field, or it
 * throws naming the first view missing.
 */
public final class FragmentSettingsBinding {

	@NonNull private final FrameLayout root;
	public final RecyclerView linkedAccountStatus;
	public final TextView requestStatusSettings;
	public final TextView addAccount;
	public final ImageView addAccountImg;
	public final LinearLayout settingsLayout;
	public final View clLoading;
	public final ConnectionErrorView connectionError;
	public final TextView emailSettings;
	public final UserSettingCellView massiveWallMessagesSetting;
	public final UserSettingCellView publicCommunitySetting;
	public final TextView deactivateAccountSettings;
	public final TextView changeEmailSettings;
	public final TextView changePasswordSettings;
	public final FrameLayout toastContainer;

	private FragmentSettingsBinding(@NonNull final View rootView) {
		// The top view must be a FrameLayout; any other type fails this cast before any child is
		// searched.
		root = (FrameLayout) rootView;
		linkedAccountStatus = required(rootView, R.id.linkedAccountStatus);
		requestStatusSettings = required(rootView, R.id.requestStatusSettings);
		addAccount = required(rootView, R.id.addAccount);
		addAccountImg = required(rootView, R.id.addAccountImg);
		settingsLayout = required(rootView, R.id.settingsLayout);
		clLoading = required(rootView, R.id.clLoading);
		connectionError = required(rootView, R.id.connectionError);
		emailSettings = required(rootView, R.id.emailSettings);
		massiveWallMessagesSetting = required(rootView, R.id.massiveWallMessagesSetting);
		publicCommunitySetting = required(rootView, R.id.publicCommunitySetting);
		deactivateAccountSettings = required(rootView, R.id.deactivateAccountSettings);
		changeEmailSettings = required(rootView, R.id.changeEmailSettings);
		changePasswordSettings = required(rootView, R.id.changePasswordSettings);
		toastContainer = required(rootView, R.id.toastContainer);
	}

	@NonNull public FrameLayout getRoot() {
		return root;
	}

	/**
	 * Package-private so the sibling bindings in this package can share it. findChildViewById
	 * searches below rootView and skips rootView itself. T is inferred from the field being
	 * assigned, so a view found with the wrong class fails with ClassCastException at that
	 * assignment, not here.
	 */
	static <T extends View> T required(@NonNull final View rootView, final int id) {
		final T view = ViewBindings.findChildViewById(rootView, id);
		if(view == null) {
			// getResourceName gives the full name, in the form package:id/emailSettings, so the
			// message shows which layout entry is missing.
			final String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		return view;
	}

	/**
	 * attachToParent goes straight to LayoutInflater.inflate; the view that call returns is what
	 * bind receives.
	 */
	@NonNull public static FragmentSettingsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
			final boolean attachToParent) {
		return bind(inflater.inflate(R.layout.fragment_settings, parent, attachToParent));
	}

	@NonNull public static FragmentSettingsBinding bind(@NonNull final View rootView) {
		return new FragmentSettingsBinding(rootView);
	}
}
