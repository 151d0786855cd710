/*
 * Gives typed access to a layout's app bar, error and loading views, a LinearLayout container, two
 * text inputs and a toolbar. inflate creates the tree from the layout ID and passes it to bind,
 * which finds every child by ID and keeps all seven, unlike sibling bindings that drop some. The
 * CoordinatorLayout root is held in root_ for getRoot.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText;
import net.wellavik.planner.feature.user_settings.UserSettingsIds;
import net.wellavik.planner.feature.user_settings.UserSettingsLayouts;
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView;
import net.wellavik.planner.ui.views.loading.CorporateLoadingView;

public final class UserSettingsMainBinding {

	public final AppBarLayout appBar;
	public final ConnectionErrorView connectionError;
	public final LinearLayout contentContainer;
	public final CorporateLoadingView loadingView;
	public final GPEditText firstEditText;
	public final GPEditText secondEditText;
	public final MaterialToolbar toolbar;
	@NonNull public final CoordinatorLayout root_;

	/**
	 * A plain holder with no checks; bind is the path that guarantees every argument was found in
	 * the layout.
	 */
	public UserSettingsMainBinding(@NonNull final CoordinatorLayout root, @NonNull final AppBarLayout appBar,
			@NonNull final ConnectionErrorView connectionError, @NonNull final LinearLayout contentContainer,
			@NonNull final CorporateLoadingView loadingView, @NonNull final GPEditText firstEditText,
			@NonNull final GPEditText secondEditText, @NonNull final MaterialToolbar toolbar) {
		root_ = root;
		this.appBar = appBar;
		this.connectionError = connectionError;
		this.contentContainer = contentContainer;
		this.loadingView = loadingView;
		this.firstEditText = firstEditText;
		this.secondEditText = secondEditText;
		this.toolbar = toolbar;
	}

	@NonNull public CoordinatorLayout getRoot() {
		return root_;
	}

	/**
	 * The view is inflated with attachToParent false and then added to parent only when requested,
	 * so parent's layout parameters apply either way; passing true needs a non-null parent.
	 */
	@NonNull public static UserSettingsMainBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
			final boolean attachToParent) {
		final View root = inflater.inflate(UserSettingsLayouts.userSettingsMain, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Checks seven IDs in order, nesting each lookup under the previous one; id is overwritten
	 * before each search, so on failure it holds the ID that came back null.
	 */
	@NonNull public static UserSettingsMainBinding bind(@NonNull final View rootView) {
		int id = UserSettingsIds.appBar;
		final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
		if(appBar != null) {
			id = UserSettingsIds.connectionError;
			final ConnectionErrorView connectionError = (ConnectionErrorView) ViewBindings.findChildViewById(rootView, id);
			if(connectionError != null) {
				id = UserSettingsIds.contentContainer;
				final LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
				if(contentContainer != null) {
					id = UserSettingsIds.loadingView;
					final CorporateLoadingView loadingView = (CorporateLoadingView) ViewBindings.findChildViewById(rootView, id);
					if(loadingView != null) {
						// The two inputs use separate IDs, mainFirstInput and mainSecondInput, so
						// the layout must contain both even though they share a type.
						id = UserSettingsIds.mainFirstInput;
						final GPEditText firstEditText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
						if(firstEditText != null) {
							id = UserSettingsIds.mainSecondInput;
							final GPEditText secondEditText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
							if(secondEditText != null) {
								id = UserSettingsIds.toolbar;
								final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
								if(toolbar != null) {
									// Reached only when all seven views are found; the cast of
									// rootView to CoordinatorLayout is the one check not covered
									// by the missing-view message.
									return new UserSettingsMainBinding((CoordinatorLayout) rootView, appBar, connectionError, contentContainer,
											loadingView, firstEditText, secondEditText, toolbar);
								}
							}
						}
					}
				}
			}
		}
		// Example: a layout lacking contentContainer stops after two successful lookups, and the
		// exception text carries that ID's resource name.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
