package net.wellavik.launcher.presentation.homescreen

import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment

/**
 * Builds the home tab's screen; the chat tracker goes to its view model.
 */
object HomeScreenFragmentFactory {
    fun create(chatManager: ChatTracker): NavigationScreen? = HomeScreenFragment.newInstance(chatManager)
}
