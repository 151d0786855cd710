package net.wellavik.planner.multi.home.presentation.dialogs.myaccount

import android.os.Bundle
import android.view.View
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.model.menu.Menu
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment

/**
 * Inputs live in plain fields set by create, not in fragment arguments, so an instance the system
 * recreates has them all null; it shows the account list it restored instead of a new one.
 */
class MyAccountSheet : ContainerSheetFragment() {
	private var title: String? = null
	private var badgeCount: Int? = null
	private var subtitle: String? = null
	private var menu: Menu? = null
	private var urlClickListener: ((String) -> Unit)? = null
	private var closeAction: (() -> Unit)? = null
	private var homeScreen: HomeScreenViewModel2? = null

	companion object {
		fun create(
			title: String?,
			badgeCount: Int?,
			subtitle: String?,
			menu: Menu?,
			onUrlItemClick: (String) -> Unit,
			closeAction: (() -> Unit)?,
			homeScreen: HomeScreenViewModel2?,
		) = MyAccountSheet().apply {
			this.title = title
			this.badgeCount = badgeCount
			this.subtitle = subtitle
			this.menu = menu
			this.urlClickListener = onUrlItemClick
			this.closeAction = closeAction
			this.homeScreen = homeScreen
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A sheet the system recreates keeps its restored child and the screens opened over it.
		if (savedInstanceState == null) childFragmentManager.beginTransaction().apply {
			// replace drops any fragment the container already holds. With no content container,
			// the transaction commits empty and nothing is shown.
			getContentContainer()?.let {
				replace(it.id, MyAccountFragment.create(title, badgeCount, subtitle, menu, urlClickListener, closeAction, homeScreen))
			}
			commit()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
