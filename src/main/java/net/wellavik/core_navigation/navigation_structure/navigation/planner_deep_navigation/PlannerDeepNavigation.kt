package net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationLabels
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationState
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController

/**
 * PlannerDeepNavigation
 *
 * Deep navigation controller for the planner.
 */
interface PlannerDeepNavigation : DeepNavigationController {

    /**
     * Checks if the active tab is the Home tab.
     */
    fun isHomeTabActive(activeIndex: Int): Boolean

    /**
     * Returns the labels for the given navigation index.
     *
     * @param navigationIndex The tab index to get labels for
     * @return NavigationLabels object with the texts
     */
    fun getScreenLabels(navigationIndex: Int): NavigationLabels

    /**
     * Calling without an argument checks index 0. Kotlin applies this default for every
     * implementation, because an override may not declare its own default values. Changing it here
     * changes the behaviour of every call that omits the argument. The same holds for the default
     * of 1 on returnToVendorsFragment.
     */
    fun isInboxHomeScreenInTheList(index: Int = 0): Boolean

    /**
     * Returns all navigation entries.
     *
     * @return List of NavigationEntry objects
     */
    fun getNavigationEntries(): List<NavigationEntry>

    /**
     * Returns to the vendors fragment.
     *
     * @return NavigationScreen object representing the destination screen
     */
    fun returnToVendorsFragment(index: Int = 1): NavigationScreen

    /**
     * Resets navigation.
     */
    fun resetNavigation()

    /**
     * Determines if the back button should be shown.
     *
     * @return true if back button should be shown, false otherwise
     */
    fun shouldShowBackButton(firstCondition: Boolean, secondCondition: Boolean): Boolean

    /**
     * Checks if a screen index is in the navigation history stack.
     *
     * @param index The screen index to check
     * @return true if the screen is in the stack, false otherwise
     */
    fun isScreenInStack(index: Int): Boolean

    /**
     * Gets the current navigation state.
     *
     * @return The current navigation state
     */
    fun getNavigationState(): NavigationState?

    /**
     * Shows each section's top screen in the container from now on, the home section's at once.
     */
    fun init(fragmentManager: FragmentManager, containerId: Int)

    /** The top screen of every section, in section order. */
    fun getScreens(): List<Fragment>

    fun getScreenAt(index: Int): NavigationScreen?

    fun getVisibleScreen(): NavigationScreen?

    fun getVendorsTabIndex(): Int

    fun showTab(index: Int)

    fun selectScreen(index: Int, sendToTopRoot: Boolean)

    /** Leaves only the root screen in the current section. */
    fun popToRoot()

    /** Leaves only the root screen in the given section. */
    fun clearBackStack(index: Int)

    /** Makes screen the root (and only screen) of the given section; a null screen empties it. */
    fun setTabScreen(index: Int, screen: NavigationScreen?)

    /** The given section's back stack, root first. */
    fun getTabScreens(index: Int): List<Fragment>?

    /** Shows the current section's top screen once the sections have their root screens. */
    fun initialize()
}
