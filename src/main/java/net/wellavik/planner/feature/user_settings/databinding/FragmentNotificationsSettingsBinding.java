/*
 * Looks up every view of the notification settings layout once and keeps each in a public final
 * field. inflate inflates fragment_notifications_settings and hands the result to bind, which only
 * runs the constructor. The constructor fetches each view through FragmentSettingsBinding.required
 * in declaration order, so the first absent view stops the binding with an exception. The nested
 * ActivateNotifications groups the prompt's two views but searches the same root as every other
 * field.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import static net.wellavik.planner.feature.user_settings.databinding.FragmentSettingsBinding.required;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.wellavik.libraries.lib_design_system.views.gpbutton.GPButton;
import net.wellavik.planner.feature.user_settings.R;
import net.wellavik.planner.feature.user_settings.presentation.views.UserSettingCellView;
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView;

/**
 * Binding of the notification settings screen (fragment_notifications_settings): nine email and
 * five push switches, the email row and the prompt to turn system notifications on.
 */
public final class FragmentNotificationsSettingsBinding {

	/**
	 * The prompt shown while the system blocks the app's notifications, with its button to the
	 * system settings.
	 */
	public static final class ActivateNotifications {
		public final LinearLayout activation;
		public final GPButton button;

		/**
		 * Searches the whole screen root, not a sub-view of the prompt, so the first activation
		 * and button views found anywhere under the root are taken; a missing one throws before
		 * the outer constructor goes on.
		 */
		ActivateNotifications(@NonNull final View rootView) {
			activation = required(rootView, R.id.activation);
			button = required(rootView, R.id.button);
		}
	}

	@NonNull private final FrameLayout root;
	public final TextView appNotificationsDesc;
	public final ActivateNotifications activateViewNotifications;
	public final TextView changeEmail;
	public final TextView email;
	public final View clLoading;
	public final LinearLayout notificationsLayout;
	public final ConnectionErrorView errorView;
	public final FrameLayout toastContainer;
	public final UserSettingCellView pushMessages;
	public final UserSettingCellView pushDiscussionReplies;
	public final UserSettingCellView pushAddedAsFriend;
	public final UserSettingCellView pushFriendAccepted;
	public final UserSettingCellView pushDiscussionQuoted;
	public final UserSettingCellView emailOnboarding;
	public final UserSettingCellView emailNewsletter;
	public final UserSettingCellView emailOffers;
	public final UserSettingCellView emailTop5;
	public final UserSettingCellView emailMessages;
	public final UserSettingCellView emailDiscussionReplies;
	public final UserSettingCellView emailAddedAsFriend;
	public final UserSettingCellView emailFriendAccepted;
	public final UserSettingCellView emailDiscussionQuoted;

	private FragmentNotificationsSettingsBinding(@NonNull final View rootView) {
		// The top view must be a FrameLayout; any other type fails this cast before a single child
		// is looked up.
		root = (FrameLayout) rootView;
		appNotificationsDesc = required(rootView, R.id.appNotificationsDesc);
		// Built here, so the prompt's two views are checked right after appNotificationsDesc and
		// before the email row.
		activateViewNotifications = new ActivateNotifications(rootView);
		changeEmail = required(rootView, R.id.changeEmail);
		email = required(rootView, R.id.email);
		clLoading = required(rootView, R.id.clLoading);
		notificationsLayout = required(rootView, R.id.notificationsLayout);
		errorView = required(rootView, R.id.errorView);
		toastContainer = required(rootView, R.id.toastContainer);
		// Five push switches, then nine email ones. The order only decides which missing view is
		// reported: with both pushMessages and emailTop5 absent, the error names pushMessages.
		pushMessages = required(rootView, R.id.pushMessages);
		pushDiscussionReplies = required(rootView, R.id.pushDiscussionReplies);
		pushAddedAsFriend = required(rootView, R.id.pushAddedAsFriend);
		pushFriendAccepted = required(rootView, R.id.pushFriendAccepted);
		pushDiscussionQuoted = required(rootView, R.id.pushDiscussionQuoted);
		emailOnboarding = required(rootView, R.id.emailOnboarding);
		emailNewsletter = required(rootView, R.id.emailNewsletter);
		emailOffers = required(rootView, R.id.emailOffers);
		emailTop5 = required(rootView, R.id.emailTop5);
		emailMessages = required(rootView, R.id.emailMessages);
		emailDiscussionReplies = required(rootView, R.id.emailDiscussionReplies);
		emailAddedAsFriend = required(rootView, R.id.emailAddedAsFriend);
		emailFriendAccepted = required(rootView, R.id.emailFriendAccepted);
		emailDiscussionQuoted = required(rootView, R.id.emailDiscussionQuoted);
	}

	@NonNull public FrameLayout getRoot() {
		return root;
	}

	/**
	 * attachToParent goes straight to LayoutInflater.inflate, and whatever view that call returns
	 * is what bind receives.
	 */
	@NonNull public static FragmentNotificationsSettingsBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		return bind(inflater.inflate(R.layout.fragment_notifications_settings, parent, attachToParent));
	}

	/**
	 * Does no inflation itself, so it can wrap a view inflated elsewhere; a missing child still
	 * throws from the constructor.
	 */
	@NonNull public static FragmentNotificationsSettingsBinding bind(@NonNull final View rootView) {
		return new FragmentNotificationsSettingsBinding(rootView);
	}
}
