package net.wellavik.navigation_structure.interfaces

/**
 * A screen kept on a section's deep-navigation back stack. The host tells it when the navigation
 * around it shows, hides or changes; each callback does nothing unless the screen overrides it.
 */
interface NavigationScreen {

    /**
     * True when the screen takes the back button itself.
     */
    val handlesBack: Boolean
        get() = false

    fun onNavigationStart() = Unit

    fun onNavigationShown() = Unit

    fun onNavigationHidden() = Unit

    fun onVisibilityChanged(visible: Boolean, replaceFading: Boolean) = Unit
}
