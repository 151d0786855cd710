/*
 * Contract for a host that shows pending messages, offsets the web view, and exposes its toolbar,
 * app bar offset and deep navigation listener.
 */
package net.wellavik.launcher.presentation.core

import androidx.appcompat.widget.Toolbar

interface MessageHost {

    fun setPendingMessages(showDivider: Boolean, primaryMessage: String? = null, secondaryMessage: String? = null)

    fun setWebViewTopOffset(webViewTopOffSet: Int)

    fun getToolbar(): Toolbar

    fun getDeepNavigationListener(): DeepNavigationListener?

    fun getAppBarOffset(): Float
}
