package net.wellavik.navigation_structure.interfaces

/** A screen that keeps its own navigation inside a tab. */
interface NestedNavigationScreen : NavigationScreen
