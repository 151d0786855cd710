/*
 * Wraps an inflated layout in typed references to the app bar, error and loading views, a button,
 * two text inputs, a scroll view and a toolbar. inflate builds the view tree and passes it to
 * bind, which requires ten children by ID; three of them are text views that are checked but not
 * kept. A complete tree yields a binding whose getRoot returns the CoordinatorLayout root, and any
 * missing view throws.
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

import net.wellavik.libraries.lib_design_system.views.gpbutton.GPButton;
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText;
import net.wellavik.planner.feature.user_settings.UserSettingsIds;
import net.wellavik.planner.feature.user_settings.UserSettingsLayouts;
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView;
import net.wellavik.planner.ui.views.loading.CorporateLoadingView;

public final class UserSettingsFullBinding {

	public final AppBarLayout appBar;
	public final ConnectionErrorView connectionError;
	public final CorporateLoadingView loadingView;
	public final GPButton button;
	public final GPEditText firstEditText;
	public final GPEditText secondEditText;
	public final NestedScrollView scrollView;
	public final MaterialToolbar toolbar;
	@NonNull public final CoordinatorLayout root_;

	/**
	 * descriptionView, footerView and titleView are accepted but not stored, so the binding has no
	 * field for them even though bind insists they exist.
	 */
	public UserSettingsFullBinding(@NonNull final CoordinatorLayout root, @NonNull final AppBarLayout appBar,
			@NonNull final ConnectionErrorView connectionError, @NonNull final CorporateLoadingView loadingView,
			@NonNull final TextView descriptionView, @NonNull final GPButton button, @NonNull final GPEditText firstEditText,
			@NonNull final GPEditText secondEditText, @NonNull final NestedScrollView scrollView, @NonNull final TextView footerView,
			@NonNull final TextView titleView, @NonNull final MaterialToolbar toolbar) {
		root_ = root;
		this.appBar = appBar;
		this.connectionError = connectionError;
		this.loadingView = loadingView;
		this.button = button;
		this.firstEditText = firstEditText;
		this.secondEditText = secondEditText;
		this.scrollView = scrollView;
		this.toolbar = toolbar;
	}

	@NonNull public CoordinatorLayout getRoot() {
		return root_;
	}

	/**
	 * Inflates without attaching, so parent only contributes layout parameters, then adds the root
	 * itself when asked; passing true requires a non-null parent.
	 */
	@NonNull public static UserSettingsFullBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
			final boolean attachToParent) {
		final View root = inflater.inflate(UserSettingsLayouts.userSettingsFull, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Ten lookups run in a fixed order, each nested under the previous success, so the first
	 * missing view ends the chain and later views are never searched.
	 */
	@NonNull public static UserSettingsFullBinding bind(@NonNull final View rootView) {
		int id = UserSettingsIds.appBar;
		final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
		if(appBar != null) {
			id = UserSettingsIds.connectionError;
			final ConnectionErrorView connectionError = (ConnectionErrorView) ViewBindings.findChildViewById(rootView, id);
			if(connectionError != null) {
				id = UserSettingsIds.loadingView;
				final CorporateLoadingView loadingView = (CorporateLoadingView) ViewBindings.findChildViewById(rootView, id);
				if(loadingView != null) {
					// The description, footer and title lookups only gate construction; dropping
					// one of these checks would let a layout without that view bind successfully.
					id = UserSettingsIds.fullDescription;
					final TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
					if(descriptionView != null) {
						id = UserSettingsIds.fullButton;
						final GPButton button = (GPButton) ViewBindings.findChildViewById(rootView, id);
						if(button != null) {
							id = UserSettingsIds.fullFirstInput;
							final GPEditText firstEditText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
							if(firstEditText != null) {
								id = UserSettingsIds.fullSecondInput;
								final GPEditText secondEditText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
								if(secondEditText != null) {
									id = UserSettingsIds.scrollView;
									final NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
									if(scrollView != null) {
										id = UserSettingsIds.fullFooter;
										final TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
										if(footerView != null) {
											id = UserSettingsIds.fullTitle;
											final TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
											if(titleView != null) {
												id = UserSettingsIds.toolbar;
												final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
												if(toolbar != null) {
													// Casting rootView here means a root that is not a
													// CoordinatorLayout passes every lookup and then
													// fails with ClassCastException.
													return new UserSettingsFullBinding((CoordinatorLayout) rootView, appBar, connectionError,
															loadingView, descriptionView, button, firstEditText, secondEditText, scrollView,
															footerView, titleView, toolbar);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// id still holds the ID tried last, for example fullFooter if the eight earlier views
		// exist, so the resource name in the message points at that view.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
