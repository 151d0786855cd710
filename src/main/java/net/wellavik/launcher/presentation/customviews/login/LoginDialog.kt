/*
 * A full-screen dialog that puts a LoginWebView in its container and acts as the LoginView2 its
 * LoginWebViewClient drives. The client is built from the constructor arguments with the dialog as
 * its view, and its callbacks and listeners are wired into the toolbar, the dialog and the web
 * view during construction. Between onStart and onStop an InsetTracker reports inset changes,
 * which resize the web view, and hiding or showing the app bar asks it to recompute.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.databinding.DialogLoginBinding
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.utils.InsetTracker
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.ui.views.loading.CorporateLoadingView

/**
 * Full-screen dialog hosting the login web view; key and close handling come from
 * LoginWebViewClient.
 */
class LoginDialog(
    override val activity: AppCompatActivity,
    onUserHasLoggedListener: () -> Unit,
    onFinishListener: (() -> Unit)?,
    backEnabledInitial: Boolean,
    private val endpointsConfig: UrlProvider,
    private val networkManager: NetworkManager,
    private val userProvider: UserProvider,
    urlsProvider: MoreMenuProvider,
    private val flagSystemManager: FeatureConfig,
    private val commonWebUtils: CommonWebUtils,
    webUtils: WebUtils,
    private val preferencesProvider: PreferencesStore,
    private val keyboardUtils: KeyboardManager,
    private val onUrlChanged: ((String) -> Unit)?,
    private val onPageLoaded: ((String)-> Unit)?

) : Dialog(activity, R.style.FullScreenDialogStyle), LoginView2, InsetTracker.InsetListener {

    private val binding = DialogLoginBinding.inflate(layoutInflater)
    /**
     * Non-null only between onStart and onStop; every use is null-safe, so calls outside that
     * window do nothing.
     */
    private var lifecycleHelper: InsetTracker? = null

    override fun showNavigationIcon() {
        val toolbar = binding.toolbar
        toolbar.setNavigationIcon(R.drawable.prism_ic_back)
        // The back arrow moves back in the web view's history rather than closing the dialog.
        toolbar.setNavigationOnClickListener { loginWebView.goBack() }
    }

    override fun onInsetChanged(height: Int) {
        // The reported height, in pixels, replaces the MATCH_PARENT height set when the view was
        // added.
        loginWebView.updateLayoutParams<RelativeLayout.LayoutParams> {
            this.height = height
        }
    }

    override fun isBarsShown(): Boolean = backEnabled

    override fun hideNavigationIcon() {
        binding.toolbar.navigationIcon = null
    }

    override fun setTitle(title: String?) {
        // A title is kept only if it is non-empty and contains none of the template marker, the
        // site domain or about:blank; a page titled with its own URL on the domain, for example,
        // leaves the previous title in place.
        if (!title.isNullOrEmpty()
            && !title.contains("#TITLE#")
            && !title.contains(endpointsConfig.domain)
            && !title.contains("about:blank")
        ) {
            binding.toolbar.title = title
        }
    }

    private lateinit var loginWebView: LoginWebView

    private var backEnabled = true

    /**
     * Must stay above the init block: property initializers and init blocks run in the order
     * written, and init reads actions.keyListener and the actions callbacks.
     */
    private val actions = LoginWebViewClient(
        view = this,
        endpointsConfig = endpointsConfig,
        urlsProvider = urlsProvider,
        webUtils = webUtils,
        networkManager = networkManager,
        onUserHasLoggedListener = onUserHasLoggedListener,
        onFinishListener = onFinishListener,
    )

    private var loadingView: View? = null

    init {
        setContentView(binding.root)
        setCancelable(true)
        setOnKeyListener(actions.keyListener)
        // backEnabledInitial is passed on as the web view's useAlternateUrl flag. lifecycleHelper is
        // still null here, so setBackEnabled changes no inset.
        init(backEnabledInitial)
        setBackEnabled(true)
    }

    private fun showLoading() {
        // A later call just makes the existing view visible again; the loading view is created and
        // added to the container only on the first call.
        loadingView?.let {
            it.visibility = View.VISIBLE
            return
        }
        val loadingView = CorporateLoadingView(context)
        this.loadingView = loadingView
        binding.container.addView(loadingView)
    }

    private fun hideLoading() = loadingView?.hide()

    private fun init(backEnabledValue: Boolean) {
        setupToolbarMenu()
        createLoginWebView(backEnabledValue)
    }

    private fun setupToolbarMenu() = with(binding.toolbar) {
        // Only the close item is handled, firing onCloseRequested before cancelling the dialog;
        // other items return false.
        setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.close -> {
                    actions.onCloseRequested?.invoke()
                    this@LoginDialog.cancel()
                    true
                }
                else -> false
            }
        }
    }

    private fun createLoginWebView(backEnabledValue: Boolean) {
        // Each web view callback takes the actions property written beside it; the names on the
        // two sides differ, so match them by this list rather than by name. The dialog's own
        // onUrlChanged and onPageLoaded go in as onTrackNative and onShowPostSignupLayer.
        loginWebView = LoginWebView(
            context = context,
            lifecycleOwner = activity,
            onUserHasLoggedListener = actions.onBackPressed,
            eventListener = actions.webViewClient,
            onFacebookHasRequest = actions.onLoginStarted,
            onFacebookHasRequestWithCallback = actions.onUrlChanged,
            onGoogleHasRequest = actions.onRegisterClicked,
            onGoogleHasRequestWithCallback = actions.onFacebookUrl,
            endpointsConfig = endpointsConfig,
            useAlternateUrl = backEnabledValue,
            networkManager = networkManager,
            flagSystemManager = flagSystemManager,
            commonWebUtils = commonWebUtils,
            preferencesProvider = preferencesProvider,
            onUpdateUserAgent = { userProvider.user.userAgent = it },
            onTrackNative = onUrlChanged,
            onShowPostSignupLayer = onPageLoaded,
        )
        // Both -1 values are MATCH_PARENT, so the web view fills the container until an inset
        // change sets its height.
        binding.container.addView(loginWebView, RelativeLayout.LayoutParams(-1, -1))
    }

    override fun hideAppBar() {
        setBackEnabled(false)
        binding.appBarLayout.hide()
    }

    override fun showAppBar() {
        setBackEnabled(true)
        binding.appBarLayout.show()
    }

    private fun setBackEnabled(value: Boolean) {
        backEnabled = value
        // Recomputes the inset only while a tracker is attached; before onStart the new value is
        // just stored.
        lifecycleHelper?.updateInset()
    }

    override fun reload() {
        loginWebView.reload()
    }

    override fun resumeWebView() {
        loginWebView.onResume()
    }

    override fun pauseWebView() {
        loginWebView.onPause()
    }

    override fun goBack() {
        loginWebView.goBack()
    }

    override fun canGoBack() = loginWebView.canGoBack()

    /**
     * The string is run as JavaScript in the page rather than loaded as a page address.
     */
    override fun loadUrl(param: String) = loginWebView.runJavascript(param)

    override fun onStart() {
        super.onStart()
        lifecycleHelper = InsetTracker(this, keyboardUtils)
    }

    override fun onStop() {
        // Detached and cleared before super.onStop, so no later setBackEnabled call reaches a
        // stopped tracker.
        lifecycleHelper?.let {
            it.detach()
            lifecycleHelper = null
        }
        super.onStop()
    }

    override fun loadUrlWithUserAgent(url: String) {
        // Passes the same dependencies used at construction; any user agent the web view reports
        // is stored on the current user.
        loginWebView.loadUrl(
            url = url,
            networkManager = networkManager,
            flagSystemManager = flagSystemManager,
            commonWebUtils = commonWebUtils,
            preferencesProvider = preferencesProvider,
            onUpdateUserAgent = { userProvider.user.userAgent = it },
        )
    }

    override fun showLoading(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }
}
