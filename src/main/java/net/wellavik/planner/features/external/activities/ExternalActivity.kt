/*
 * Shows a web page in a WebView with a toolbar and back, forward and refresh buttons, loading the
 * URL passed in the launching intent's extras. onCreate inflates the binding, and bindViews wires
 * the toolbar, the WebView and the buttons; setupWebView configures settings, installs both
 * clients and starts the first load. The WebViewClient sends some links to outside apps, keeps the
 * history buttons in step and closes the screen on a matching URL. The WebChromeClient handles
 * geolocation prompts, the progress bar and the toolbar title. All callbacks reach the views
 * through the shared viewBinding field.
 */
package net.wellavik.planner.features.external.activities

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.GeolocationPermissions
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.openExternal
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.updateLocale
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.ui.DrawableResources
import net.wellavik.planner.ui.databinding.ActivityExternalBinding
import org.koin.android.ext.android.get

class ExternalActivity: AppCompatActivity() {
    companion object

    /**
     * Dependencies are resolved from Koin lazily, so each lookup happens only when setup or a
     * callback first touches it.
     */
    private val userProvider: UserProvider by lazy { get() }
    private val environmentProvider: FeatureConfig by lazy { get() }
    private val webViewHelper: CommonWebUtils by lazy { get() }
    private val preferencesProvider: PreferencesStore by lazy { get() }
    private val baseProvider: NetworkManager by lazy { get() }

    private lateinit var viewBinding: ActivityExternalBinding

    /**
     * The language and country come from string resources and go to updateLocale before super
     * receives the context, so the activity is built on the updated base.
     */
    override fun attachBaseContext(base: Context) {
        val locale = base.getString(net.wellavik.planner.ui.R.string.locale_language)
        val country = base.getString(net.wellavik.planner.ui.R.string.locale_country)
        base.updateLocale(locale, country)
        super.attachBaseContext(base)
    }

    private fun bindViews(binding: ActivityExternalBinding) {
        setupToolbar(binding.toolbar)
        setupWebView(binding.webView)
        with(binding) {
            // These act on the WebView's own history; whether back and forward are enabled is
            // decided after each page finishes.
            back.setOnClick { webView.goBack() }
            forward.setOnClick { webView.goForward() }
            refresh.setOnClick { webView.reload() }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
        // Geolocation here only allows pages to ask; each request still goes through the prompt in
        // the chrome client below.
        with(webView.settings) {
            setGeolocationEnabled(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        // The user agent is refreshed with the current network type before the first load and
        // again on every navigation check.
        webViewHelper.refreshUserAgent(webView, baseProvider.getNetworkType())
        webView.webViewClient = object : WebViewClient() {
            // Non-network URLs and Matterport links are handed to an external app
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                webViewHelper.refreshUserAgent(view, baseProvider.getNetworkType())
                val isValidNetwork = URLUtil.isNetworkUrl(url)
                val isMattertportUrl = Uri.parse(url)?.host == "my.matterport.com"
                return if (!isValidNetwork || isMattertportUrl) {
                    when (url) {
                        null -> super.shouldOverrideUrlLoading(view, url as String?)
                        else -> {
                            openExternal(url)
                            true
                        }
                    }
                } else super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Recomputed after every finished page, so the buttons follow redirects and
                // in-page navigation.
                viewBinding.back.isEnabled = webView.canGoBack()
                viewBinding.forward.isEnabled = webView.canGoForward()

                // A URL containing the resource pattern ends the activity instead of staying on
                // that page.
                if (url.contains(getString(net.wellavik.planner.ui.R.string.pattern_external_close)))
                    finish()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // The dialog shows the requesting origin; OK grants access, while Cancel or
                // dismissing the dialog denies it. The final false means the choice is not
                // retained, so the origin is asked again next time.
                AlertDialog.Builder(this@ExternalActivity)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        callback.invoke(origin, true, false)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        callback.invoke(origin, false, false)
                    }
                    .setOnCancelListener {
                        callback.invoke(origin, false, false)
                    }
                    .show()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any value below 100 counts as loading: at 40 the bar shows and refresh is
                // disabled; at 100 the bar hides and refresh is enabled again.
                val isLoading = newProgress in 0..99
                viewBinding.progress.progress = newProgress
                viewBinding.progress.setVisible(isLoading)
                viewBinding.refresh.isEnabled = !isLoading
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles containing the placeholder or "about:blank" are skipped, leaving the
                // previous toolbar title in place.
                title.takeIf {
                    !it.contains("#TITLE#") && !it.contains("about:blank")
                }?.also {
                    viewBinding.toolbar.title = it
                }
            }
        }
        // The URL is read from the extras under the key "ExternalActivity$Url"; any user agent the
        // helper reports is stored on the current user.
        webView.loadUrl(
            url = intent?.extras?.getString("ExternalActivity\$Url"),
            networkManager = baseProvider,
            flagSystemManager = environmentProvider,
            commonWebUtils = webViewHelper,
            preferencesProvider = preferencesProvider,
            onUpdateUserAgent = { userProvider.user.userAgent = it }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(ActivityExternalBinding.inflate(layoutInflater)) {
            setContentView(root)
            // viewBinding is assigned only after bindViews, and the code that reads it sits in
            // click and WebView callbacks rather than running during setup.
            bindViews(this)
            viewBinding = this
        }
    }

    private fun setupToolbar(toolbar: MaterialToolbar) {
        with(toolbar) {
            setNavigationIcon(DrawableResources.ic_close)
            setNavigationOnClickListener { finish() }
            // Tapping the toolbar reloads the current page with a cleared history
            setOnClickListener {
                with(viewBinding.webView) {
                    // The history is cleared before reloading this.url, so the reloaded page
                    // starts a fresh back stack.
                    clearHistory()
                    loadUrl(
                        url = this.url,
                        networkManager = baseProvider,
                        flagSystemManager = environmentProvider,
                        commonWebUtils = webViewHelper,
                        preferencesProvider = preferencesProvider,
                        onUpdateUserAgent = { userProvider.user.userAgent = it }
                    )
                }
            }
        }
    }
}
