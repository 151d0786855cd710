package net.wellavik.launcher.presentation.screens.webview

import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.launcher.presentation.core.WebViewHost

/**
 * Picks the web screens out of the deep navigation's entries, for the helpers that update every
 * open web view.
 */
class HeaderListBuilder {
    fun build(entries: List<NavigationEntry>): List<WebViewHost> = entries.filterIsInstance<WebViewHost>()
}
