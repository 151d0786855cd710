package net.wellavik.launcher.presentation.core

import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModel

/**
 * A tab screen that may show a web page, told when it is shown to or hidden from the user.
 */
interface Screen {
    fun getWebViewModel(): WebViewModel?
    fun setVisibleToUser(isVisible: Boolean)
}
