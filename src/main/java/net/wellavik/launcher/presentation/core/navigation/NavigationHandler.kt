package net.wellavik.launcher.presentation.core.navigation

import java.net.URL
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.presentation.screens.main.MainView

/**
 * Routes URLs to native screens. handleNavigationUrl returns false for any URL it leaves to the
 * caller.
 */
interface NavigationHandler {

    /**
     * In the router, the inbox routes are followed only while this is true.
     */
    fun hasActiveSession(): Boolean

    /**
     * Checks if the navigation is enabled.
     */
    fun isNavigationEnabled(): Boolean

    /**
     * Finds the tab index for the given URL string based on the main tab list.
     */
    fun findTabIndex(urlString: String, mainTabList: List<MainTab>): Int

    /**
     * Handles the navigation to the given URL and returns whether it was consumed.
     */
    fun handleNavigationUrl(
        mainView: MainView,
        tabIndex: Int,
        currentFragment: Any?,
        originalUrl: URL?,
        nextURL: URL,
        supportedDomain: String,
        allowInApp: Boolean,
        mainTabList: List<MainTab>
    ): Boolean

    /**
     * Opens a deep link with the given URL and tab index.
     */
    fun openDeepLink(
        url: URL,
        tabIndex: Int,
        currentFragment: Any?,
        requestCode: Int
    )
}
