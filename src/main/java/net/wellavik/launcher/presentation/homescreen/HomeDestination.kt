package net.wellavik.launcher.presentation.homescreen

import net.wellavik.navigation_structure.interfaces.TabScreen

/**
 * The home tab's screen: the concierge chat status is loaded only while it is the current one. As
 * a tab's root, it opens the site pages it links to in a web view pushed on its tab.
 */
interface HomeDestination : TabScreen
