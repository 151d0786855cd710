/*
 * Callbacks a screen receives when deep navigation is reset, refreshed or moves between web views.
 */
package net.wellavik.launcher.presentation.core

interface DeepNavigationListener {

    fun onNavigationReset()

    fun onRefresh()

    fun onDeepNavigation(isRootWebView: Boolean, refresh: Boolean)
}
