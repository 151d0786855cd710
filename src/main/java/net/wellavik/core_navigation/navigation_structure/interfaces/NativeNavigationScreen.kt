package net.wellavik.core_navigation.navigation_structure.interfaces

import net.wellavik.navigation_structure.interfaces.NavigationScreen

/** A screen drawn natively rather than by a web view. */
interface NativeNavigationScreen : NavigationScreen
