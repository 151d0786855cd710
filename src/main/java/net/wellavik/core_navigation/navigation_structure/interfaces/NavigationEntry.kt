package net.wellavik.core_navigation.navigation_structure.interfaces

/**
 * A screen listed among the navigation entries of the deep navigation.
 */
interface NavigationEntry
