package net.wellavik.navigation_structure.interfaces

/** The root screen of a tab. */
interface TabScreen : NavigationScreen
