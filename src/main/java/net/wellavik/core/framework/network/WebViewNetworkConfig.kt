package net.wellavik.core.framework.network

import android.content.Context
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.libraries.base.interfaces.NetworkManager

/**
 * WebView-specific network configuration
 */
class WebViewNetworkConfig(
    context: Context,
    val currentUserAgent: () -> String,
    val commonWebUtils: CommonWebUtils,
    val networkManager: NetworkManager
) : NetworkMarker
