package net.wellavik.core_navigation.navigation_structure.interfaces

/**
 * NavigationLabels
 *
 * Text labels for a navigation item.
 */
interface NavigationLabels {

    /**
     * Main (primary) title of the navigation item.
     */
    val primaryTitle: String

    /**
     * Secondary title of the navigation item.
     */
    val secondaryTitle: String

    /**
     * Name of the navigation item's icon.
     */
    val iconName: String

}
