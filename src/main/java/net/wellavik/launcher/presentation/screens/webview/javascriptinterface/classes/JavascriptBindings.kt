package net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes

import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import net.wellavik.launcher.presentation.screens.webview.JavascriptBindingsHost

/**
 * The web tab's bridge (androidAppUsersProxy) for the tab at [position]: page calls come on the
 * bridge thread and run on the main thread against the host set by setUpBindings, while it is
 * added; before that they do nothing.
 */
class JavascriptBindings(val position: Int) {

    private var host: JavascriptBindingsHost? = null

    fun setUpBindings(host: JavascriptBindingsHost) {
        this.host = host
    }

    private fun onHost(action: JavascriptBindingsHost.() -> Unit) {
        val host = host?.takeIf { it.isFragmentAdded() } ?: return
        host.getFragmentActivity()?.runOnUiThread { if (host.isFragmentAdded()) host.action() }
    }

    /**
     * The page failed to take the location it was given (WebViewLocationHelper): its permission is
     * dropped, so it asks again next time.
     */
    @JavascriptInterface
    fun appRemoveGeolocationPermission() = onHost { GeolocationPermissions.getInstance().clearAll() }

    @JavascriptInterface
    fun appOpenGallery(type: String?, base64: String?) = onHost {
        getFragmentActivity()?.let { galleryManager.dispatchData(type, base64, it) }
    }

    @JavascriptInterface
    fun appShowChat() = onHost { chatManager.showChat() }

    @JavascriptInterface
    fun appHideChat() = onHost { chatManager.hideChat() }

    @JavascriptInterface
    fun appHideKeyboard() = onHost { hideKeyboard() }

    @JavascriptInterface
    fun appExit() = onHost { onExit() }
}
