/*
 * Shows one web page inside a fragment and keeps it in step with a view model. Launch arguments
 * are turned into a view model, then the layout is inflated, the web view is configured and
 * scroll, app bar and JavaScript bridge events are sent back to that view model. The view model
 * calls back through the contract methods, which mostly toggle the toolbar, progress bar and
 * connection error view; back, readiness and URL queries go the other way, to the view model. The
 * view model is built lazily on first access, so provider must be set before then, as newInstance
 * does. When the host activity is a MainView, it supplies the main view model used for loading,
 * badges and analytics fields.
 */
package net.wellavik.launcher.presentation.screens.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.launcher.domain.usecases.MainTabsUseCase
import net.wellavik.launcher.helpers.navigation.NavigationClickHandler
import net.wellavik.launcher.presentation.core.BaseLauncherFragment
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptBindings
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModel
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModelImpl
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewViewModel
import net.wellavik.libraries.android.extensions.getDrawableCompat
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.features.gallery.managers.GalleryManager
import net.wellavik.planner.ui.fragments.web.WebFragmentListener
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.webview.NestedScrollWebView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ar.com.casamientos.launcher.R

class WebViewFragment : BaseLauncherFragment(), WebViewContract, WebViewHost,
    NavigationEntry, WebFragmentListener,
    JavascriptBindingsHost {

    /**
     * Assigned in bindViews during onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, and the same holds for the other lateinit views below.
     */
    override lateinit var webView: NestedScrollWebView
    override var toolbar: Toolbar? = null
    override lateinit var appBarLayout: AppBarLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var errorConnectionView: ConnectionErrorView
    /**
     * Set only by newInstance and not stored in the arguments bundle, so a fragment the system
     * recreates from its arguments has null here when the view model is built.
     */
    private var provider: ProvidersNavigator? = null

    // The screen arguments are handed to the view model as a single Koin parameter
    private val viewModel: WebViewModel by viewModel<WebViewViewModel> {
        // Missing arguments fall back to an empty string, 0, 0f or false, so a fragment built
        // without newInstance still gets a view model, just with these defaults.
        val url = arguments?.getString(ARGUMENT_URL).orEmpty()
        val title = arguments?.getInt(ARGUMENT_TITLE) ?: 0
        val icon = arguments?.getInt(ARGUMENT_ICON) ?: 0
        val position = arguments?.getInt(ARGUMENT_POSITION) ?: 0
        val screenSize = arguments?.getInt(ARGUMENT_SCREEN_SIZE) ?: 0
        val screenDensity = arguments?.getFloat(ARGUMENT_SCREEN_DENSITY) ?: 0f
        val calledFromNativePart = arguments?.getBoolean(ARGUMENT_CALLED_FROM_NATIVE) ?: false
        val calledFromPlanningTools =
            arguments?.getBoolean(ARGUMENT_CALLED_FROM_PLANNING_TOOLS) ?: false
        // The fragment itself is passed in as the screen, and each view model gets its own
        // JavascriptInterfaceManager. useCases is declared below but injected lazily, so reading
        // it here is valid when this block first runs.
        parametersOf(
            WebViewModelImpl(
                    this,
                    url,
                    title,
                    icon,
                    position,
                    screenSize,
                    screenDensity,
                    calledFromNativePart,
                    calledFromPlanningTools,
                    provider,
                    JavascriptInterfaceManager(this, getFlagSystemManager()),
                    useCases
                        .getSpecialTabPresent()
            )
        )
    }

    /**
     * Resolved with the view model's position, so the first use of the bindings also forces the
     * view model to be created.
     */
    private val jsBindings: JavascriptBindings by inject { parametersOf(viewModel.position) }

    override val galleryManager: GalleryManager by inject()

    override val chatManager: ChatWidget by inject()

    private val useCases: MainTabsUseCase by inject()

    private val webViewManager: CommonWebUtils by inject()

    private val config: NetworkManager by inject()

    override fun getFragmentActivity(): FragmentActivity? {
        return activity
    }

    override val navigationHost: WebViewHost
        get() = this

    /**
     * A single listener instance is kept so that removeScrollListener can detach exactly what
     * addScrollListener attached. Each scroll change in the web view's tree asks the view model to
     * sync its scroll position.
     */
    private val scrollListener by lazy {
        object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                viewModel.syncScrollPosition()
            }
        }
    }

    /**
     * Passing the main screen here also creates the view model, early in the lifecycle; host
     * activities that are not a MainView are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (getHostActivity() as? MainView)?.let {
            viewModel.setMainScreen(it)
        }
    }

    fun getUrl(): String = viewModel.getHomeUrl()

    /**
     * Null whenever the host activity is not a MainView, so every use of mainActivity and
     * mainViewModel goes through safe calls.
     */
    override val mainActivity: MainView?
        get() {
            val activity = getHostActivity()
            if (activity is MainView) {
                return activity
            }
            return null
        }

    override val mainViewModel: MainViewModel?
        get() = mainActivity?.viewModel

    /**
     * Leaving the screen hides the soft keyboard, resets the view model's JavaScript interface and
     * clears the main loading indicator.
     */
    override fun onExit() {
        getHostActivity()?.let {
            it.hideKeyboard(it.window.decorView.rootView)
        }
        viewModel.resetJavascriptInterface()
        mainViewModel?.hideLoading()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    fun configureWebView(webView: NestedScrollWebView) {
        webView.settings?.apply {
            setGeolocationEnabled(true)
            javaScriptEnabled = true
            // Compatibility mode lets a secure page load some insecure content, as WebView defines
            // it, instead of blocking all of it.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
            databaseEnabled = true
        }
        // The user agent is recomputed from the current network type each time the web view is
        // configured.
        webViewManager.refreshUserAgent(webView, config.getNetworkType())
        addScrollListener()
        setUpAppBarListener()

        jsBindings.setUpBindings(this)

        webView.addJavascriptInterface(jsBindings, "androidAppUsersProxy")
        webView.webViewClient = viewModel.getWebViewClient()
        webView.webChromeClient = viewModel.getWebChromeClient()

        viewModel.loadInitialUrl()
    }

    /**
     * Reloads only after a page has been requested; a web view whose url is still null is left as
     * it is. Content is hidden before the reload starts.
     */
    fun reloadWebView() {
        webView?.let {
            if (it.url != null) {
                hideContent()
                webView?.reload()
            }
        }
    }

    /**
     * Adds a new listener on each call. The offset is 0 when the app bar is fully expanded and
     * grows negative as it collapses, and each change is handed to the view model.
     */
    fun setUpAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            viewModel.setBarVisibility(verticalOffset)
        })
    }

    fun addScrollListener() {
        webView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    /**
     * Called from onViewStopped so the tree observer stops holding the shared listener once the
     * view stops.
     */
    fun removeScrollListener() {
        webView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
    }


    /**
     * Wires the toolbar's navigation button to the view model's back handling.
     */
    override fun hideToolbar() {
        toolbar?.setNavigationOnClickListener(View.OnClickListener {
            viewModel.onBackPressed()
        })
    }

    override fun hideNavigation() {
        mProgressBar.hide()
    }

    override fun hideKeyboard() {
        getHostActivity()?.let {
            it.hideKeyboard(it.window.decorView.rootView)
        }
    }

    override fun getWebViewModel(): WebViewModel {
        return viewModel
    }

    /**
     * Builds a borderless text button with the small semibold style, horizontal spacing_large and
     * vertical spacing_small padding, fixed at 13sp.
     */
    fun createFilterButton(context: Context): Button {
        return Button(context, null, 0, R.style.font_small_semibold).apply {
            isAllCaps = false
            gravity = Gravity.CENTER
            val padding = context.resources.getDimensionPixelOffset(R.dimen.spacing_large)
            val paddingVertical = context.resources.getDimensionPixelOffset(R.dimen.spacing_small)
            setPadding(padding, paddingVertical, padding, paddingVertical)
            textSize = 13f
        }
    }

    /**
     * Clears the toolbar menu first, so there is at most one action. Only an icon name containing
     * "filter" in any case, for example "ic_Filter", adds the filter button as an always-shown
     * menu item; any other name leaves the menu empty. The right padding is spacing_small with a
     * filter and 0 without. Returns early when the fragment has no context.
     */
    override fun setActionButton(iconName: String, onClickListener: View.OnClickListener) {
        val context = context ?: return
        toolbar?.menu?.clear()
        val isFilter = iconName.contains("filter", ignoreCase = true)
        if (isFilter) {
            val filter = createFilterButton(context)
            filter.setText(R.string.title_filter)
            filter.setOnClickListener(onClickListener)
            filter.background =
                context.getDrawableCompat(R.drawable.selector_toolbar_filters_empty)
            toolbar?.menu?.add(getString(R.string.title_filter))?.apply {
                actionView = filter
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        toolbar?.setPadding(
            0,
            0,
            if (isFilter) context.resources.getDimensionPixelOffset(R.dimen.spacing_small) else 0,
            0
        )

    }

    /**
     * Each margin is either the full action bar size or 0, chosen by its flag. If showWithMargins
     * throws IllegalAccessException, the error view is shown without margins. The title then
     * depends only on whether the error is a connectivity one.
     */
    override fun configureToolbar(
        isConnectivityError: Boolean,
        topMargin: Boolean,
        bottomMargin: Boolean,
        trackingInfo: String
    ) {
        val actionBarSize = viewModel.getBarsManager().getActionBarSize()
        try {
            errorConnectionView.showWithMargins(
                isConnectivityError,
                if (topMargin) actionBarSize else 0f,
                if (bottomMargin) actionBarSize else 0f,
                trackingInfo
            )
        } catch (e: IllegalAccessException) {
            errorConnectionView.showContent(isConnectivityError, trackingInfo)
        }

        setTitle(
            when (isConnectivityError) {
                true -> getString(R.string.title_action_bar_connectivity)
                false -> getString(R.string.api_error_connection_title)
            }
        )
    }

    override fun isReady(): Boolean {
        return viewModel.isSameUrlAsCurrent()
    }

    override fun canGoBack(): Boolean {
        return viewModel.canGoBack()
    }

    override fun isFragmentAdded(): Boolean = isAdded


    override fun isToolbarVisible(): Boolean {
        // True only while the main view model's current navigation structure equals this fragment;
        // it is false with no MainView host.
        return mainViewModel?.getNavigationStructure() == this
    }

    @Override
    override fun isHandlingBack(): Boolean = viewModel.onBackPressed()

    @Override
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding to the screen waits until the activity exists, after onCreateView has already
        // attached and configured the web view.
        viewModel.bindWebViewScreen()
    }

    override fun showMessage(message: String?) {
        // The message is passed to the view model as a URL to load, and may be null.
        viewModel.loadUrl(message)
    }

    override fun hideErrorState() {
        // A toolbar tap scrolls to the top only when the view model also implements
        // NavigationClickHandler; otherwise the tap does nothing.
        toolbar?.setOnClickListener({
            (viewModel as? NavigationClickHandler)?.scrollToTop()
        })
    }

    override fun showErrorState() {
        mProgressBar.show()
    }

    override fun showLoading() {
        toolbar?.setNavigationIcon(R.drawable.prism_ic_back)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        // true hides the content and false shows it again.
        if (enabled) hideContent()
        else showContent()
    }

    override fun hideLoading() {
        toolbar?.navigationIcon = null
    }

    override fun setTitle(title: String) {
        toolbar?.title = title
    }

    override fun refreshPage() {
        // Clears any override URL in the view model and hides the connection error view.
        viewModel.setOverrideUrl(null)
        errorConnectionView.hide()
    }

    override fun onNetworkChanged(isHighLevelMode: Boolean, wasReconnection: Boolean) {
        // With the reload flag on, every network change reloads the page; with it off, only a
        // change flagged as a reconnection does.
        if (getFlagSystemManager().isReloadOnNetworkChangeEnabled()) {
            reloadWebView()
        } else if (wasReconnection)
            reloadWebView()
    }

    override fun clearState() {
        // Delegates to the view model's refreshPage, unlike this fragment's own refreshPage, which
        // only clears the override URL and the error view.
        viewModel.refreshPage()
    }

    override fun setStatusBarColor(color: Int) {
        activity?.window?.statusBarColor = color
    }

    override fun onViewStopped() {
        // Pairs with addScrollListener in configureWebView.
        removeScrollListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            // Logs the home URL and the main screen's viewport mode; the tab field is null when
            // there is no MainView host.
            FirebaseAnalytics.getInstance(it).logEvent("onDestroy", Bundle().apply {
                putString("url", viewModel.getHomeUrl())
                putString("currentTab", mainViewModel?.getViewportMode()?.toString())
            })
        }
        // The web view is torn down through the view model after super.onDestroy has run.
        viewModel.destroyWebView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cookies are synced before the layout is inflated and again before the view model
        // attaches to the screen.
        viewModel.syncCookies()
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        // bindViews must run before the analytics call and the view model block, since
        // configureWebView and setListener read the lateinit views.
        setContainer(view.findViewById(R.id.rootView))
        bindViews(view)
        context?.let {
            FirebaseAnalytics.getInstance(it)
                .logEvent("onCreateView", Bundle().apply {
                    putString("url", getUrl())
                    putString("currentTab", mainViewModel?.getViewportMode()?.toString())
                })
        }

        viewModel.apply {
            syncCookies()
            attachToScreen(inflater, container, mainActivity)
            webView?.let {
                configureWebView(it)
            }
            // The error view gets the view model together with this fragment, so its callbacks can
            // reach both.
            errorConnectionView.setListener(this, this@WebViewFragment)
        }

        return view
    }

    /**
     * Looks up every view by id in the inflated layout; a layout missing one of these ids makes
     * the matching lateinit assignment fail.
     */
    fun bindViews(view: View) {
        webView = view.findViewById(R.id.webview)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        toolbar = view.findViewById(R.id.toolbar)
        mProgressBar = view.findViewById(R.id.progress)
        errorConnectionView = view.findViewById(R.id.layout_connectionError)
    }

    /**
     * Writes every launch value under the companion keys; the view model factory reads them back
     * with the same keys.
     */
    private fun createBundle(
        url: String,
        title: Int,
        icon: Int,
        screenSize: Int,
        screenDensity: Float,
        position: Int,
        calledFromNativePart: Boolean,
        calledFromPlanningTools: Boolean
    ): Bundle = Bundle().apply {
        putString(ARGUMENT_URL, url)
        putInt(ARGUMENT_TITLE, title)
        putInt(ARGUMENT_ICON, icon)
        putInt(ARGUMENT_POSITION, position)
        putInt(ARGUMENT_SCREEN_SIZE, screenSize)
        putFloat(ARGUMENT_SCREEN_DENSITY, screenDensity)
        putBoolean(ARGUMENT_CALLED_FROM_NATIVE, calledFromNativePart)
        putBoolean(ARGUMENT_CALLED_FROM_PLANNING_TOOLS, calledFromPlanningTools)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 102 with RESULT_OK hides the main badge; other codes and results are
        // ignored.
        when (requestCode) {
            102 ->
                when (resultCode) {
                    Activity.RESULT_OK -> mainViewModel?.hideBadge()
                }
        }
    }

    companion object {
        /**
         * Each key is the class name, an escaped dollar sign and a field name, for example
         * "WebViewFragment$Url".
         */
        const val ARGUMENT_URL = "WebViewFragment\$Url"
        const val ARGUMENT_TITLE = "WebViewFragment\$Title"
        const val ARGUMENT_ICON = "WebViewFragment\$Icon"
        const val ARGUMENT_SCREEN_SIZE = "WebViewFragment\$ScreenSize"
        const val ARGUMENT_SCREEN_DENSITY = "WebViewFragment\$Density"
        const val ARGUMENT_POSITION = "WebViewFragment\$Position"
        const val ARGUMENT_CALLED_FROM_NATIVE = "WebViewFragment\$CalledFromNativePart"
        const val ARGUMENT_CALLED_FROM_PLANNING_TOOLS = "WebViewFragment\$CalledFromPlanningTools"
        /**
         * Screen values travel in the arguments bundle, while provider is only kept as a field and
         * is not restored when the system recreates the fragment.
         */
        fun newInstance(
            url: String,
            screenTitleRes: Int,
            screenIconRes: Int,
            screenSize: Int,
            screenDensity: Float,
            position: Int,
            calledFromNativePart: Boolean = false,
            calledFromPlanningTools: Boolean = false,
            provider: ProvidersNavigator? = null
        ): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments =
                    fragment.createBundle(
                            url,
                            screenTitleRes,
                            screenIconRes,
                            screenSize,
                            screenDensity,
                            position,
                            calledFromNativePart,
                            calledFromPlanningTools
                    )
            provider?.let { fragment.provider = it }
            return fragment
        }
    }
}
