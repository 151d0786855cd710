/*
 * Shows the login or signup web page in a BaseWebView and registers a JavaScript bridge under the
 * name androidAppUsersProxy. Through that bridge the page reports a finished login and asks for
 * Facebook or Google sign-in, and each request goes to the matching constructor callback. The
 * bridge comes lazily from Koin. The init block sets the event listener and the logged-in callback
 * before initWebView runs. When loading fails, showConnectionError adds a ConnectionErrorView to
 * the parent layout once, and that view's retry reloads the current url.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.BaseWebView
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core.framework.webview.WebViewEventListener
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.koin.core.inject

class LoginWebView(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val onUserHasLoggedListener: () -> Unit,
    eventListener: WebViewEventListener?,
    private val onFacebookHasRequest: () -> Unit,
    private val onFacebookHasRequestWithCallback: (String) -> Unit,
    private val onGoogleHasRequest: () -> Unit,
    private val onGoogleHasRequestWithCallback: (String) -> Unit,
    private val useAlternateUrl: Boolean,
    private val endpointsConfig: UrlProvider,
    private val networkManager: NetworkManager,
    private val flagSystemManager: FeatureConfig,
    private val commonWebUtils: CommonWebUtils,
    private val preferencesProvider: PreferencesStore,
    private val onUpdateUserAgent: (String?) -> Unit,
    override val onTrackNative: ((String) -> Unit)?,
    override val onShowPostSignupLayer: ((String) -> Unit)?
) : BaseWebView(
        context, flagSystemManager, commonWebUtils, preferencesProvider, onUpdateUserAgent
    ),
    RetryListener,
    LoginBridge {

    /**
     * The Koin lookup happens on first access, and initLoginCallbacks touches the bridge from
     * init, so it is resolved during construction.
     */
    private val javascriptProxyLazy: Lazy<WebViewJsBridge> = inject()
    private val javascriptProxyLoginWebView: WebViewJsBridge
        get() = javascriptProxyLazy.value

    private var connectionErrorView: ConnectionErrorView? = null

    /**
     * The LoginBridge flag starts false, and this class never writes it afterwards.
     */
    override var userHasLoggedInformed: Boolean = false

    init {
        // The listener and the logged-in callback are in place before initWebView runs.
        setOnWebViewEventListener(eventListener)
        initLoginCallbacks()
        initWebView()
    }

    override fun getInitialUrl(): String {
        // A true flag loads the signup URL and a false flag loads the login URL.
        return if (useAlternateUrl) {
            endpointsConfig.signupUrl
        } else {
            endpointsConfig.loginUrl
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun configureSettings() {
        // The bridge is reset first, then all five handlers are rebound, and setUpBindings runs
        // only after every handler is set.
        javascriptProxyLoginWebView.reset()
        javascriptProxyLoginWebView.setOnUserHasLogged(onUserHasLoggedListener)
        javascriptProxyLoginWebView.setOnFacebookHasRequest(onFacebookHasRequest)
        javascriptProxyLoginWebView.setOnFacebookHasRequestWithCallback(onFacebookHasRequestWithCallback)
        javascriptProxyLoginWebView.setOnGoogleHasRequest(onGoogleHasRequest)
        javascriptProxyLoginWebView.setOnGoogleHasRequestWithCallback(onGoogleHasRequestWithCallback)

        javascriptProxyLoginWebView.setUpBindings()

        // The page calls this object by this name, and checkVerificaComSession relies on the same
        // name.
        addJavascriptInterface(javascriptProxyLoginWebView, "androidAppUsersProxy")
    }

    fun checkVerificaComSession() {
        // Runs the page's verificaComSession() and passes its return value straight back into the
        // bridge's onVerificaComSessionResult. The page must define that function, and the bridge
        // must already be registered.
        runJavascript("androidAppUsersProxy.onVerificaComSessionResult(verificaComSession());")
    }

    private fun initLoginCallbacks() {
        javascriptProxyLoginWebView.setOnUserHasLogged(onUserHasLoggedListener)
    }

    override fun onRetry() {
        // Reloads the web view's current url through the loadUrl extension, using the same network
        // and configuration dependencies as the first load.
        loadUrl(url, networkManager, flagSystemManager, commonWebUtils, preferencesProvider, onUpdateUserAgent)
    }

    fun hideConnectionError() {
        connectionErrorView?.hide()
    }

    fun showConnectionError() {
        // The error view is built only on the first call and reused after that. It is attached
        // only when the parent is a ViewGroup; otherwise it exists but is never added to any
        // layout.
        connectionErrorView?: run {
            connectionErrorView = ConnectionErrorView(context)
            connectionErrorView?.setListener(this, lifecycleOwner)
            (parent as? ViewGroup)?.addView(connectionErrorView)
        }

        val status = LogFormatter().formatErrorStatus(true, "LoginWebView", url, -111, "")
        // Shows the view with zero margins. If that throws IllegalAccessException, it falls back
        // to showContent with the same status.
        try {
            connectionErrorView?.showWithMargins(true, 0.0f, 0.0f, status)
        } catch (ex: IllegalAccessException) {
            connectionErrorView?.showContent(true, status)
        }
    }
}
