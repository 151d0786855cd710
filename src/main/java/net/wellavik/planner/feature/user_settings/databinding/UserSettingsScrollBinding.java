/*
 * Wraps an inflated layout in typed references to its app bar, error and loading views, one text
 * input, a NestedScrollView and a toolbar. inflate builds the tree and hands it to bind, which
 * demands eight children by ID; two of them are text views that are verified but not kept. Success
 * gives a binding rooted at a CoordinatorLayout, and the first missing view raises
 * NullPointerException with its resource name.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText;
import net.wellavik.planner.feature.user_settings.UserSettingsIds;
import net.wellavik.planner.feature.user_settings.UserSettingsLayouts;
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView;
import net.wellavik.planner.ui.views.loading.CorporateLoadingView;

public final class UserSettingsScrollBinding {

	public final AppBarLayout appBar;
	public final ConnectionErrorView connectionError;
	public final CorporateLoadingView loadingView;
	public final GPEditText editText;
	public final NestedScrollView scrollView;
	public final MaterialToolbar toolbar;
	@NonNull public final CoordinatorLayout root_;

	/**
	 * descriptionView and titleView are accepted but dropped, so only the six stored views plus
	 * root_ remain reachable.
	 */
	public UserSettingsScrollBinding(@NonNull final CoordinatorLayout root, @NonNull final AppBarLayout appBar,
			@NonNull final ConnectionErrorView connectionError, @NonNull final CorporateLoadingView loadingView,
			@NonNull final TextView descriptionView, @NonNull final GPEditText editText, @NonNull final NestedScrollView scrollView,
			@NonNull final TextView titleView, @NonNull final MaterialToolbar toolbar) {
		root_ = root;
		this.appBar = appBar;
		this.connectionError = connectionError;
		this.loadingView = loadingView;
		this.editText = editText;
		this.scrollView = scrollView;
		this.toolbar = toolbar;
	}

	@NonNull public CoordinatorLayout getRoot() {
		return root_;
	}

	/**
	 * Always inflates unattached, letting parent supply layout parameters, and then adds the view
	 * itself when asked; that branch needs a non-null parent.
	 */
	@NonNull public static UserSettingsScrollBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
			final boolean attachToParent) {
		final View root = inflater.inflate(UserSettingsLayouts.userSettingsScroll, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Eight lookups run in a fixed order, each gated on the one before; id tracks the current
	 * lookup so the failure path knows which view was absent.
	 */
	@NonNull public static UserSettingsScrollBinding bind(@NonNull final View rootView) {
		int id = UserSettingsIds.appBar;
		final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
		if(appBar != null) {
			id = UserSettingsIds.connectionError;
			final ConnectionErrorView connectionError = (ConnectionErrorView) ViewBindings.findChildViewById(rootView, id);
			if(connectionError != null) {
				id = UserSettingsIds.loadingView;
				final CorporateLoadingView loadingView = (CorporateLoadingView) ViewBindings.findChildViewById(rootView, id);
				if(loadingView != null) {
					// The description view is found through the primaryText ID and, further down,
					// the title through secondaryText, the same IDs the item binding uses for its
					// two texts.
					id = UserSettingsIds.primaryText;
					final TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
					if(descriptionView != null) {
						id = UserSettingsIds.scrollInput;
						final GPEditText editText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
						if(editText != null) {
							id = UserSettingsIds.scrollView;
							final NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
							if(scrollView != null) {
								id = UserSettingsIds.secondaryText;
								final TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
								if(titleView != null) {
									id = UserSettingsIds.toolbar;
									final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
									if(toolbar != null) {
										// Only a fully populated tree gets here; a root of another
										// type passes every lookup and fails at this cast instead.
										return new UserSettingsScrollBinding((CoordinatorLayout) rootView, appBar, connectionError, loadingView,
												descriptionView, editText, scrollView, titleView, toolbar);
									}
								}
							}
						}
					}
				}
			}
		}
		// If, say, the scroll view is absent, id holds UserSettingsIds.scrollView, and its
		// resource name is appended to the message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
