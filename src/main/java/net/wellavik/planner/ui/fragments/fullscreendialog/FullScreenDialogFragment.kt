/*
 * Sets up a full-screen dialog: it applies the app's dialog style when created and the window
 * animations once the dialog is showing. Its toolbar calls go to FullScreenToolbarHelper, the same
 * code the interface defaults use. Subclasses still supply getAppBarLayout and isExpanded, which
 * the helper reads to find views and decide on resizing.
 */
package net.wellavik.planner.ui.fragments.fullscreendialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.planner.ui.Styles
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenToolbarHost.FullScreenToolbarHelper

abstract class FullScreenDialogFragment: DialogFragment(), FullScreenToolbarHost {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Called in onCreate, before the dialog is built, so that the style applies to it.
		setStyle(STYLE_NORMAL, Styles.dialogStyle)
	}

	override fun onStart() {
		super.onStart()
		// The window exists only once the dialog has started, and nothing is set when dialog is
		// null.
		dialog?.window?.setWindowAnimations(Styles.windowAnimations)
	}

	@SuppressLint("RestrictedApi")
	override fun setToolbarTitle(title: String?) = with(FullScreenToolbarHelper) { applyTitle(title) }

	@SuppressLint("RestrictedApi")
	override fun setupToolbar(
		toolbar: MaterialToolbar,
		title: String?,
		onNavigationClick: (() -> Unit)?,
		navigationDescriptionRes: Int?,
		onToolbarClick: (() -> Unit)?,
		scrollTarget: View?,
		showNavigation: Boolean,
	) = with(FullScreenToolbarHelper) {
		applyDefaultToolbar(
			toolbar = toolbar,
			title = title,
			onNavigationClick = onNavigationClick,
			navigationDescriptionRes = navigationDescriptionRes,
			onToolbarClick = onToolbarClick,
			scrollTarget = scrollTarget,
			showNavigation = showNavigation,
		)
	}
}
