/*
 * Adds to WebViewHost what JavascriptBindings reaches: the gallery and chat managers it calls, the
 * keyboard and exit actions, and isFragmentAdded. JavascriptBindings checks isFragmentAdded both
 * before and after switching to the main thread.
 */
package net.wellavik.launcher.presentation.screens.webview

import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.planner.features.gallery.managers.GalleryManager

/**
 * The web tab the page's bridge (JavascriptBindings) acts on.
 */
interface JavascriptBindingsHost : WebViewHost {
    val galleryManager: GalleryManager
    val chatManager: ChatWidget
    val mainActivity: MainView?
    val mainViewModel: MainViewModel?
    fun onExit()
    fun hideKeyboard()
    fun isReady(): Boolean
    fun isFragmentAdded(): Boolean
    fun onNetworkChanged(isHighLevelMode: Boolean, wasReconnection: Boolean)
    fun onViewStopped()
}
