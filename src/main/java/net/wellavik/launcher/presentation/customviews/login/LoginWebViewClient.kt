/*
 * Handles the login web view's page events and native social sign-in. On page start it shows
 * loading and sets the toolbar. On page finish it pauses the web view, then 500 ms later on the
 * main thread it hides loading and either updates the back icon or cancels on the app menu page.
 * Link handling keeps http and https links to the app's domain inside the web view and sends other
 * hosts to ExternalActivity. When offline it records the url in pendingUrl and reloads. The social
 * callbacks run Facebook or Google login and return the result to the page, either by loading a
 * backend URL or by calling socialLoginDone.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.Toast
import ar.com.casamientos.launcher.R
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Timer
import java.util.TimerTask
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.framework.webview.WebViewEventListener
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.android.extensions.openUrl
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookLoginError
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleLoginError
import net.wellavik.planner.features.external.activities.ExternalActivity
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class LoginWebViewClient(
        private val view: LoginView2,
        private val endpointsConfig: UrlProvider,
        private val urlsProvider: MoreMenuProvider,
        private val webUtils: WebUtils,
        private val networkManager: NetworkManager,
        private val onUserHasLoggedListener: () -> Unit,
        private val onFinishListener: (() -> Unit)?) : LoginScreenActions,
        DialogInterface.OnKeyListener, WebViewEventListener, KoinComponent {

    /**
     * Both managers are built lazily, with view.activity passed as the Koin parameter, so the
     * activity is read only at first use.
     */
    private val facebookManagerLazy: Lazy<FacebookAuthManager> = inject { parametersOf(view.activity) }
    private val facebookManager: FacebookAuthManager
        get() = facebookManagerLazy.value

    private val googleManagerLazy: Lazy<GoogleAuthManager> = inject { parametersOf(view.activity) }
    private val googleManager: GoogleAuthManager
        get() = googleManagerLazy.value

    /**
     * One Timer thread runs every delayed check. Each onPageFinished schedules another task, and
     * none are cancelled.
     */
    private val reloadTimer = Timer()
    /**
     * Holds the url whose load failed. It is cleared by onPageStarted and by shouldOverrideUrl.
     */
    private var pendingUrl: String? = null

    /**
     * Posted to the main looper, it hides loading and re-evaluates the navigation icon from the
     * web view's current url. Exceptions are printed, not rethrown.
     */
    private inner class ReloadRunnable(val itView: WebView?): Runnable {
        override fun run() {
            try {
                view.showLoading(false)
                itView?.also {
                    handlePageUrl(it.url)
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

    }

    override fun onTitleReceived(view: WebView?, title: String?) {
        // A new title also triggers a navigation-icon check against the current url.
        this.view.setTitle(title)
        view?.also {
            handlePageUrl(it.url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        this.view.showLoading(true)
        updateToolbar(url)
        pendingUrl = null
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        updateToolbar(url)
        this.view.pauseWebView()
        reloadTimer.schedule(object : TimerTask() {
            override fun run() {
                // Timer runs on a background thread; the check touches the UI
                Handler(Looper.getMainLooper()).post(ReloadRunnable(view))
            }
        }, 500)

        if (url != pendingUrl) {
            this.view.resumeWebView()
        }
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        // Without a connection, the url goes to onLoadError and the method returns true, so the
        // web view does not load it.
        if (networkManager.isConnected()) {
            try {
                pendingUrl = null

                val apiUrl = webUtils.toUrl(url)
                return if ((apiUrl.protocol == "http") || (apiUrl.protocol == "https")) {
                    if (!isAppDomainHost(apiUrl.host)) {
                        openExternalActivity(view, url)
                        true
                    } else {
                        false
                    }
                } else {
                    true
                }
            } catch (throwable: Throwable) {
                // If the url cannot be parsed, the raw string is handed to the activity's openUrl,
                // and the method still returns true.
                url?.also {
                    this.view.activity.openUrl(it)
                }
            }
            return true
        } else {
            onLoadError(view, url)
            return true
        }
    }

    override fun onLoadError(view: WebView?, url: String?) {
        // The reload runs after pendingUrl is recorded, so onPageFinished can compare against it.
        pendingUrl = url
        this.view.reload()
    }

    override val onBackPressed: () -> Unit get() {
        // The back action given to LoginScreenActions is the same callback passed in as
        // onUserHasLoggedListener.
        return onUserHasLoggedListener
    }

    override val onCloseRequested: (() -> Unit)? get() {
        return onFinishListener
    }

    override val onUrlChanged: (String?) -> Unit get() {
        return {
            // Runs Facebook login and, on success, calls the page's socialLoginDone with the
            // token, '2', and the lambda's argument encoded as JSON. An argument of "cb" becomes
            // socialLoginDone('TOKEN', '2', "cb"), and a null argument becomes the literal null.
            facebookManager.login().map { it }.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                when (result) {
                    is Success -> {
                        val js = "socialLoginDone('${result.value}', '2', ${it?.let { data -> Gson().toJson(data) }})"
                        view.loadUrl(js)
                    }
                    is Failure -> {
                        // A cancelled login is silent; any other failure shows a short toast.
                        if (result.error != FacebookLoginError.Cancelled) {
                            Toast.makeText(view.activity, view.activity.getString(R.string.toast_error_facebook_login),
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override val webViewClient: WebViewEventListener get() {
        return this
    }

    override val onLoginStarted: () -> Unit get() {
        return {
            facebookManager.login().map { it }.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                when (result) {
                    is Success -> view.loadUrlWithUserAgent("${endpointsConfig.webUrl}/app_facebook.php?access_token=${result.value}")
                    is Failure -> {
                        if (result.error != FacebookLoginError.Cancelled) {
                            Toast.makeText(view.activity, view.activity.getString(R.string.toast_error_facebook_login),
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override val onRegisterClicked: () -> Unit get() {
        return {
            googleManager.login().map { it }.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                when (result) {
                    is Success -> view.loadUrlWithUserAgent("${endpointsConfig.webUrl}/auth/google/login/app?idToken=${result.value
                            .accessToken}")
                    is Failure -> {
                        val error = result.error
                        if (error !is GoogleLoginError.Cancelled) {
                            Toast.makeText(
                                view.activity,
                                view.activity.getString(R.string.login_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    override val onFacebookUrl: (String?) -> Unit get() {
        return {
            googleManager.login().map { it }.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                when (result) {
                    is Success -> {
                        // This does the same as onUrlChanged, except it uses Google login, the
                        // accessToken field and '1' as the second argument.
                        val js = "socialLoginDone('${result.value.accessToken}', '1', " +
                                "${it?.let { data -> Gson().toJson(data) }})"
                        view.loadUrl(js)
                    }
                    is Failure -> {
                        val error = result.error
                        if (error !is GoogleLoginError.Cancelled) {
                            Toast.makeText(
                                view.activity,
                                view.activity.getString(R.string.login_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Back acts only on ACTION_UP, so one press is handled once. It steps back in history, or
     * cancels when there is none. Only back keys are consumed; other keys reach the web view.
     */
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
            if (view.canGoBack()) {
                view.goBack()
            } else {
                view.cancel()
            }
        }
        // The back key is consumed on both DOWN and UP, even though it acts only on UP.
        return keyCode == KeyEvent.KEYCODE_BACK
    }
    val keyListener: DialogInterface.OnKeyListener get() {
        return this
    }


    private fun shouldShowUrlBar(url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            true
        } else {
            !urlsProvider.getHideBarUrls().any {
                val webUrl = "${endpointsConfig.webUrl}${it.url}"
                return@any url.startsWith(webUrl) && listOf("both", "top").contains(it.visibilityMode)
            }
        }
    }

    private fun updateToolbar(url: String?) {
        // Any url containing /app_menu.php hides the bar, whatever the hide list says.
        if (shouldShowUrlBar(url) && (url?.contains("/app_menu.php") != true)) {
            view.showAppBar()
        } else {
            view.hideAppBar()
        }
    }

    private fun isAppDomainHost(host: String?): Boolean {
        val domain = endpointsConfig.domain.removePrefix(".")
        if (host == null) return false
        return domain.isEmpty() || host.equals(domain, ignoreCase = true) ||
                host.endsWith(".$domain", ignoreCase = true)
    }

    private fun openExternalActivity(view: WebView?, url: String?) {
        val intent = Intent(this.view.activity, ExternalActivity::class.java)
        // The url is passed under the key "ExternalActivity$Url", and the web view's own load of
        // it is then stopped.
        intent.putExtra("ExternalActivity\$Url", url)
        this.view.activity.startActivity(intent)
        view?.stopLoading()
    }

    private fun handlePageUrl(url: String?) {
        try {
            when {
                // The app menu page cancels the view whether or not there is history. Otherwise
                // the navigation icon follows canGoBack, and any error prints and hides the icon.
                url?.contains("/app_menu.php") == true -> view.cancel()
                view.canGoBack() -> view.showNavigationIcon()
                else -> view.hideNavigationIcon()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            view.hideNavigationIcon()
        }
    }
}
