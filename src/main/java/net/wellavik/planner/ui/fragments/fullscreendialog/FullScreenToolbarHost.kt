/*
 * Finds the app bar's collapsing toolbar and toolbar by tag and sets the title on both. While the
 * bar is expanded, it also resizes the bar to fit the number of title lines. setupToolbar sets up
 * navigation, click and scroll behaviour, then sets the title through setToolbarTitle, so an
 * implementer's override of that method takes effect. FullScreenToolbarHelper holds the shared
 * code as extensions on the host and reads the host's app bar and expanded state on each call.
 */
package net.wellavik.planner.ui.fragments.fullscreendialog

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.planner.ui.Dimens
import net.wellavik.planner.ui.DrawableResources
import net.wellavik.planner.ui.Strings

/**
 * Implemented by screens with a collapsing app bar. Views are found by the tags
 * "collapsingToolbar" and "toolbar" inside getAppBarLayout(), so with no app bar every helper does
 * nothing.
 */
interface FullScreenToolbarHost {
	fun getAppBarLayout(): AppBarLayout?

	fun isExpanded(): Boolean

	@SuppressLint("RestrictedApi")
	fun setToolbarTitle(title: String?) = with(FullScreenToolbarHelper) { applyTitle(title) }

	@SuppressLint("RestrictedApi")
	fun setupToolbar(
		toolbar: MaterialToolbar,
		title: String? = null,
		onNavigationClick: (() -> Unit)? = null,
		navigationDescriptionRes: Int? = null,
		onToolbarClick: (() -> Unit)? = null,
		scrollTarget: View? = null,
		showNavigation: Boolean = true,
	) = with(FullScreenToolbarHelper) {
		applyDefaultToolbar(toolbar, title, onNavigationClick, navigationDescriptionRes, onToolbarClick, scrollTarget, showNavigation)
	}

	object FullScreenToolbarHelper {
		private fun FullScreenToolbarHost.readBaseHeightDimen(resources: Resources) = resources
			.getDimensionPixelSize(Dimens.toolbarBaseHeight)

		private fun FullScreenToolbarHost.readLineHeightDimen(resources: Resources) = resources
			.getDimensionPixelSize(Dimens.toolbarLineHeight)

		private fun FullScreenToolbarHost.findCollapsingToolbar() = getAppBarLayout()?.findViewWithTag<CollapsingToolbarLayout>("collapsingToolbar")

		private fun FullScreenToolbarHost.findToolbar() = getAppBarLayout()?.findViewWithTag<MaterialToolbar>("toolbar")

		private fun FullScreenToolbarHost.findTitleTextView(toolbar: MaterialToolbar) = toolbar.children
			.filterIsInstance<TextView>()
			.firstOrNull()

		@SuppressLint("RestrictedApi")
		fun FullScreenToolbarHost.applyTitle(title: String?) {
			if (title == null) return
			val toolbar = findToolbar() ?: return
			toolbar.title = title
			val collapsing = findCollapsingToolbar()
			collapsing?.title = title
			// The height changes only while the bar is expanded; a collapsed bar keeps its size.
			if (!isExpanded()) return
			val titleView = findTitleTextView(toolbar)
			titleView?.apply {
				// Runs later on the main thread, so the line count is read after the new title has
				// been set on the views.
				post {
					// Grow the app bar by one line height for every title line beyond the first
					val lineCount = findCollapsingToolbar()?.lineCount ?: if (title.isNotEmpty()) 1 else 0
					val appBarParams = getAppBarLayout()?.layoutParams ?: return@post
					val baseHeightValue: Int = readBaseHeightDimen(toolbar.resources)
					val lineHeightValue: Int = readLineHeightDimen(toolbar.resources)
					// With three lines the height is the base plus two line heights, and one line
					// gives exactly the base height.
					appBarParams.height = baseHeightValue + lineHeightValue * (lineCount - 1)
					// Assigning the params back makes the app bar lay out again with the new
					// height.
					getAppBarLayout()?.layoutParams = appBarParams
				}
			}
		}

		@SuppressLint("RestrictedApi")
		fun FullScreenToolbarHost.applyDefaultToolbar(
			toolbar: MaterialToolbar,
			title: String?,
			onNavigationClick: (() -> Unit)?,
			navigationDescriptionRes: Int?,
			onToolbarClick: (() -> Unit)?,
			scrollTarget: View?,
			showNavigation: Boolean,
		) {
			// Caps the title at three lines, which limits the resize in applyTitle to the base
			// plus two line heights.
			findCollapsingToolbar()?.maxLines = 3
			if (showNavigation) {
				toolbar.apply {
					setNavigationIcon(DrawableResources.navigationIcon)
					// The listener is set even when no callback is given, and a tap on the icon
					// then does nothing.
					setNavigationOnClickListener { onNavigationClick?.invoke() }
					setNavigationContentDescription(navigationDescriptionRes ?: Strings.navigationDescription)
				}
			}
			onToolbarClick?.let { onClick ->
				toolbar.setOnClick {
					onClick()
					// Resets the app bar to the host's current expanded state after the callback
					// has run.
					getAppBarLayout()?.setExpanded(isExpanded())
				}
			}
			scrollTarget?.let {
				// When the screen is not expanded, the bar is collapsed and nested scrolling on
				// the target is turned off, so scrolling the target does not open the bar again.
				if (!isExpanded()) {
					getAppBarLayout()?.setExpanded(false)
					ViewCompat.setNestedScrollingEnabled(it, false)
				}
			}
			title?.let { setToolbarTitle(it) }
		}
	}
}
