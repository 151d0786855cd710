/*
 * Wraps an inflated layout in typed references to its app bar, error view, loading view, text
 * input and toolbar. inflate creates the view tree and hands it to bind, which looks each child up
 * by ID and either builds the binding or throws, naming the first absent view. The root must be a
 * CoordinatorLayout; it is kept in root_ and returned by getRoot.
 */
package net.wellavik.planner.feature.user_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class UserSettingsEditBinding {

	public final AppBarLayout appBar;
	public final ConnectionErrorView connectionError;
	public final CorporateLoadingView loadingView;
	public final GPEditText editText;
	public final MaterialToolbar toolbar;
	@NonNull public final CoordinatorLayout root_;

	/**
	 * Only stores references; all presence checks happen in bind, so calling this directly skips
	 * them.
	 */
	public UserSettingsEditBinding(@NonNull final CoordinatorLayout root, @NonNull final AppBarLayout appBar,
			@NonNull final ConnectionErrorView connectionError, @NonNull final CorporateLoadingView loadingView,
			@NonNull final GPEditText editText, @NonNull final MaterialToolbar toolbar) {
		root_ = root;
		this.appBar = appBar;
		this.connectionError = connectionError;
		this.loadingView = loadingView;
		this.editText = editText;
		this.toolbar = toolbar;
	}

	@NonNull public CoordinatorLayout getRoot() {
		return root_;
	}

	/**
	 * The layout is always inflated with attachToParent false, so parent only supplies layout
	 * parameters; the view is then added by hand, so a caller passing true must also pass a
	 * non-null parent.
	 */
	@NonNull public static UserSettingsEditBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
			final boolean attachToParent) {
		final View root = inflater.inflate(UserSettingsLayouts.userSettingsEdit, parent, false);
		if(attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Looks the five children up in a fixed order and stops at the first null; id always holds the
	 * ID of the last lookup tried, so it names the missing view.
	 */
	@NonNull public static UserSettingsEditBinding bind(@NonNull final View rootView) {
		int id = UserSettingsIds.appBar;
		final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
		if(appBar != null) {
			id = UserSettingsIds.connectionError;
			final ConnectionErrorView connectionError = (ConnectionErrorView) ViewBindings.findChildViewById(rootView, id);
			if(connectionError != null) {
				id = UserSettingsIds.loadingView;
				final CorporateLoadingView loadingView = (CorporateLoadingView) ViewBindings.findChildViewById(rootView, id);
				if(loadingView != null) {
					id = UserSettingsIds.editInput;
					final GPEditText editText = (GPEditText) ViewBindings.findChildViewById(rootView, id);
					if(editText != null) {
						id = UserSettingsIds.toolbar;
						final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
						if(toolbar != null) {
							// The cast runs only after every lookup succeeds, so a root that is
							// not a CoordinatorLayout fails here with ClassCastException, not with
							// the missing-view message.
							return new UserSettingsEditBinding((CoordinatorLayout) rootView, appBar, connectionError, loadingView, editText,
									toolbar);
						}
					}
				}
			}
		}
		// Example: if the app bar is found but the error view is not, id is still the
		// connectionError ID, and its resource name ends up in the message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
