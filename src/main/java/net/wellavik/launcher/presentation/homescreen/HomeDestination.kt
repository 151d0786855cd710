package net.wellavik.launcher.presentation.homescreen

import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * The home tab's screen: the concierge chat status is loaded only while it is the current one.
 */
interface HomeDestination : NavigationScreen
