package net.wellavik.navigation_structure.interfaces

/**
 * A screen kept on a section's deep-navigation back stack.
 */
interface NavigationScreen
