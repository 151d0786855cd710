package net.wellavik.launcher.helpers.navigation

/**
 * A screen that answers a tap on its navigation bar by going back to the top of its content.
 */
interface NavigationClickHandler {
    fun scrollToTop()
}
