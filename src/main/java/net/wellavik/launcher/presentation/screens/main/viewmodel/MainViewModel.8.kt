package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.HomeLinkTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.TypedTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.customviews.tools.planning.views.PlannerTabView
import net.wellavik.launcher.presentation.homescreen.HomeScreenFragmentFactory
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.NotificationHelper
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.libs.lib_pusher.model.RawMessage
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment
import org.koin.core.KoinComponent
import timber.log.Timber

class MainViewModel(
    private val loginDialogManager: LoginDialogManager,
    private val webViewLocationHelper: WebViewLocationHelper,
    private val downloadHelper: DownloadHelper,
    private val deepNavigator: PlannerDeepNavigation,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val pusherClient: PusherManager,
    private val environmentProvider: UrlProvider,
    private val userProvider: UserProvider,
    private val chatHelper: ChatWidget,
    private val featureFlags2: FeatureConfig,
    private val authManager: TokenManager,
    private val authDataSource: LegacyAuthDataSource,
    private val userManager: UserCookieManager,
    private val urlBuilder: UrlManager,
    private val webUtils: WebUtils,
    private val preferencesProvider: PreferencesStore,
    private val networkManager: NetworkManager,
) :
    ViewModel(),
    MainView,
    RxDisposable by RxDisposableImpl(),
    WebViewViewport,
    LegacyFlagProvider,
    KoinComponent,
    JsonConverter {

    private var scrollOffset: Float = 0f
    private var isBlocked: Boolean = false
    private var deferredFlag: Boolean = false
    private var downloadType: String? = null
    private var pendingIntent: Intent? = null
    private var currentTabIndex: Int = 0
    private var savedTabIndex: Int = 0
    private var hasPendingRefresh: Boolean = false
    private var contextRef: Context? = null

    override fun openChat(
        inboxMarketArea: String?,
        sectionTree: String?,
        targetTab: Int,
    ) {
        mainNavigator.hostActivity.runOnUiThread {
            val entries = deepNavigator.navigationEntries
            // Bounds check keeps getNavigationEntry from being called with an index outside the
            // entries. Only the "reduced" inbox area opens the chat in the web view.
            if (targetTab >= 0 && targetTab < entries.size) {
                val navigationEntry = deepNavigator.getNavigationEntry(targetTab)
                if (isFinalScreen(navigationEntry)) {
                    val webViewNavigator = navigationEntry as? WebViewNavigator
                    if (webViewNavigator?.webViewModel != null &&
                        TextUtils.equals(
                            inboxMarketArea,
                            "reduced",
                        )
                    ) {
                        (navigationEntry as WebViewNavigator).webViewModel?.setOpenedChat(sectionTree)
                    }
                }
            }
        }
    }

    override fun handleDeepLink(intent: Intent?) {
        // Only stored here; the intent is not handled in this method.
        pendingIntent = intent
    }

    fun setLoadingState(enabled: Boolean) {
        mainNavigator.setBottomBarEnabled(enabled)
    }

    fun isCurrentWebViewReady(): Boolean {
        val screen = this.navigationStructure
        if (isScreenInstance(screen)) {
            val webViewNavigator = screen as? WebViewNavigator
            if (webViewNavigator?.webViewModel != null) {
                return true
            }
        }
        return false
    }

    override val mvvmDelegate: HomeScreenViewModel
        get() = mainNavigator.baseViewModel

    override fun showTabAt(categoryId: Int?) {
        // Example: categoryId 5 gives "<webUrl>/tools/VendorsCateg?id_categ=5"; null gives
        // "<webUrl>/tools/Vendors".
        val toolsUrl =
            "${environmentProvider.webUrl}/tools" + if (categoryId != null) "/VendorsCateg?id_categ=$categoryId" else "/Vendors"
        val url: URL? = urlBuilder.toUrl(toolsUrl)
        if (!isSameUrl(null, url)) {
            val targetTabIndex = if (featureFlags2.isPlannerNavigationEnabled) {
                null
            } else {
                1
            }
            // Without planner navigation the target is always tab 1. With it, badgeCount is used,
            // falling back to currentTabIndex.
            val intValue = targetTabIndex ?: (badgeCount ?: this.currentTabIndex)
            openUrl(toolsUrl, intValue)
        }
    }

    fun isNativeScreen(screen: NavigationScreen?): Boolean {
        if (isScreenInstance(screen)) {
            val webViewNavigator = screen as? WebViewNavigator
            if (webViewNavigator?.webViewModel != null) {
                return true
            }
        }
        return false
    }

    override fun dismissDialogs() {
        mainNavigator.dismissDialogs()
    }

    override fun setMinPageScale(offset: Float) {
        // With planner navigation, the offset is applied only on first launch; without it, it is
        // always applied.
        if (featureFlags2.isPlannerNavigationEnabled) {
            if (mainNavigator.isFirstLaunch) {
                applyTranslationY(offset)
            }
        } else {
            applyTranslationY(offset)
        }
    }

    /**
     * takeUnless drops the factory result when multi-home is enabled, and HomeScreenFragment is
     * used instead. The fallback also applies when the factory returns null. The factory is always
     * called first.
     */
    fun createDefaultTabFragment(): NavigationScreen? =
        (HomeScreenFragmentFactory.create(this.chatView)
            .takeUnless { featureFlags2.isMultiHomeEnabled })
            ?: HomeScreenFragment.create(
                this.chatView,
            )

    fun isCurrentTabSelected(): Boolean {
        // Returns false when no tab position is known.
        tabPosition?.let {
            return tabPosition == mainNavigator.tabLayout.selectedTabPosition
        } ?: run {
            return false
        }
    }

    override fun setCountryCode(jsonString: String) {
        // Saved on a new background thread so the main thread is not blocked.
        Thread {
            saveCountryCode(jsonString)
        }.start()
    }

    fun createProvidersHubFragment(): HubScreen =
        HubScreen.newInstance(
            this.chatView,
        ) { hubScreen ->
            val cancelListener = CancelDelayListener(hubScreen)
            loginDialog.showLoginDialog(
                {
                    // Posted to the main looper so the user flag, the hub refresh and the dialog
                    // dismissal run on the UI thread, in that order.
                    Handler(Looper.getMainLooper()).post {
                        this@MainViewModel.userStateView.setLegacyWebsiteUser(
                            "true",
                            true,
                        )
                        hubScreen.refreshContent()
                        loginDialog.dismiss()
                    }
                },
                null,
                cancelListener,
                false,
            )
        }

    fun isReady2(): Boolean = hasPendingRefresh

    override fun openWithBrowser(channelName: String?) {
        val subscription = pusherClient
            .subscribeSigned(channelName)
            .subscribeOn(Schedulers.io())
            .doOnNext { event ->
                if (event is RawMessage) {
                    realtimeClient.publish(
                        event.data,
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PusherEventObserver())
        // Added to disposables so the subscription ends with the rest of this view model's
        // subscriptions.
        subscription.addTo(this.disposables)
    }

    override fun showGuidPrompt(url: String?, type: String) {
        // A new NotificationHelper replaces the previous one on every call. resetAppState uses
        // whichever helper was last stored here.
        this.navigationHelper = NotificationHelper(this.context)
        downloadType = type
        (
            downloadHelper
                .downloadItem(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file -> saveDownloadedFile(file, type, this.navigationHelper) },
                    { error -> propagateError(error) },
                )
            ).addTo(this.disposables)
    }

    override fun resetAppState() {
        (
            downloadHelper
                .downloadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file -> handleDownloadedFile(file, this.navigationHelper) },
                    { error -> propagateNetworkError(error) },
                )
            ).addTo(this.disposables)
    }

    fun initDeviceInfo() {
        val string: String? =
            preferencesProvider.getString(key = "sharedPreferencesToken", defaultValue = null)
        userProvider.idCustomUser =
            Settings.Secure.getString(
                mainNavigator.hostActivity.contentResolver,
                "android_id",
            )
        // May be null, because the preference is read with a null default.
        userProvider.deviceToken = string
        // A throwaway WebView is built only to read the default user agent and is destroyed at
        // once. It needs the activity, so this must run on the UI thread.
        val view = WebView(mainNavigator.hostActivity)
        val settings: WebSettings = view.settings
        val userAgentString = settings.userAgentString
        userAgentString?.let { userProvider.userAgent = it }
        view.destroy()
        this.onDeviceInfoInitialized()
    }

    /**
     * Plain substring match: value "1" matches both "authsolic=1" and "authsolic=12". A null value
     * is matched as the text "authsolic=null".
     */
    fun hasAuthSolicParam(url: String?, value: String?): Boolean =
        url != null && url.contains(
            "authsolic=" + value,
        )

    override fun openWebViewWithCallback(
        type: String?,
        jsFunction: String?,
        jsParams: String?,
        notify: Boolean,
        jsInterfaceManager: JsInterfaceManager?,
    ) {
        // Nothing happens when the manager or type is null, and unknown types are ignored. The
        // floating-button types act only when notify is true, with a 500 ms delay.
        if (jsInterfaceManager != null && type != null) {
            when (type) {
                "JAVASCRIPT_NAVBAR" -> {
                    jsInterfaceManager.executeNavbarJavascript(type, jsFunction, jsParams)
                    if (notify) {
                        mainNavigator.hostActivity.runOnUiThread {
                            this@MainViewModel.updateNavbarState()
                        }
                    }
                }

                "HIDE_FLOATING_BUTTON" -> {
                    if (notify) {
                        this.handleWebViewCallback(false, 500L, jsInterfaceManager)
                    }
                }
                "SHOW_FLOATING_BUTTON" -> {
                    if (notify) {
                        this.handleWebViewCallback(true, 500L, jsInterfaceManager)
                    }
                }
                "JAVASCRIPT" -> {
                    jsInterfaceManager.executeJavascript(type, jsFunction, jsParams)
                    if (notify) {
                        mainNavigator.hostActivity.runOnUiThread {
                            this@MainViewModel.hideLoading()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * A missing badge counts as 0, and the result is not clamped. For example, badge 3 minus count
     * 5 gives -2.
     */
    fun decrementTabBadge(count: Int) {
        (
            (
                (
                    this.mainNavigator.tabLayout.getTabAt(0)?.badge?.number ?: 0
                    ) -
                    count
                )
            ).also(this::selectTab2)
    }

    fun sendDeviceToken() {
        // The token is forwarded only when Play Services are available and a non-empty token is
        // stored.
        if (authManager.isPlayServicesAvailable()) {
            val token: String? =
                preferencesProvider.getString(key = "sharedPreferencesToken")
            if (token != null && token.isNotEmpty()) {
                Timber.tag("DEVICE_TOKEN").a(
                    "Calling handleToken from MainActivity",
                )
                authManager.onToken(token, authDataSource.tokenSource)
            }
        }
    }

    override fun hideMenu() {
        // Same gating as setMinPageScale: with planner navigation, only on first launch.
        if (featureFlags2.isPlannerNavigationEnabled) {
            if (mainNavigator.isFirstLaunch) {
                applyDefaultTabHeight()
            }
        } else {
            applyDefaultTabHeight()
        }
    }

    override fun navigateToPage(page: Int) {
        if (featureFlags2.isPlannerNavigationEnabled) {
            with(deepNavigator) {
                // Resets to home only when the navigator sits at index 0 and that index is not the
                // inbox home. The conversation is opened either way.
                if (!isInboxHomeScreenInTheList(currentIndex) && currentIndex == 0) {
                    this@MainViewModel.resetToHome()
                }
            }
        }

        openInboxConversation(page)
    }

    fun temporarilyDisableTabs() {
        setTabLayoutEnabled(false)
        mainNavigator.containerLayout.isClickable = false
        // TimerTask runs on a timer thread, so view changes are posted back to the UI thread after
        // 750 ms.
        Timer().schedule(
            object : TimerTask() {
                override fun run() {
                    mainNavigator.hostActivity.runOnUiThread {
                        this@MainViewModel.setScrollEnabled(true)
                        mainNavigator.containerLayout.isClickable = true
                    }
                }
            },
            750L,
        )
    }

    fun resetPermissionActivityDate() {
        (
            preferencesProvider.takeUnless {
                it.contains(
                    key = "permissionActivityDateAppearance",
                )
            }
            )?.putLong(
            key = "permissionActivityDateAppearance",
            value = -1L,
        )
    }

    override fun onReady() {
        val url = environmentProvider.webUrl
        val domain = environmentProvider.domain

        // Cookies for the web URL and domain are cleared before the user state is logged out. The
        // badge and navigation stack are then reset.
        userManager.clearCookies(url, domain)
        userStateView.logout()

        this.updateTabBadge(false, "", 0)
        this.clearNavigationStack()
    }

    override fun getMaxPageScale(): Float {
        return scrollOffset
    }

    fun setTabLayoutEnabled(enabled: Boolean) {
        mainNavigator.tabLayout.isEnabled = enabled
    }

    fun configureWebView() {
        val appInfo = mainNavigator.hostActivity.applicationInfo
        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so remote WebView content debugging is turned
        // on only for debuggable builds.
        val debuggableFlag = appInfo.flags and 2
        appInfo.flags = debuggableFlag
        if (debuggableFlag != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val heightPixels = mainNavigator.hostActivity.resources.displayMetrics.heightPixels
        val density =
            mainNavigator.hostActivity.resources.displayMetrics.density
        deepNavigator.setContainer(R.id.containerLayout)

        // With planner navigation on, every tab is registered under its own position. Otherwise a
        // tab is registered under its sectionIndex and skipped when that is null.
        for (index in 0 until tabs.size) {
            val tab = tabs[index]
            val sectionIndex: Int?
            val screen: NavigationScreen? = when (tab) {
                is HomeLinkTab -> {
                    // HomeLinkTab example: with planner navigation at position 2 the index is 2;
                    // without it, tab.sectionIndex is used.
                    sectionIndex = if (featureFlags2.isPlannerNavigationEnabled) {
                        index
                    } else {
                        null
                    } ?: tab.sectionIndex
                    WebViewFragment.newInstance(
                        tab.homeUri.toString(),
                        tab.titleRes,
                        tab.iconRes,
                        heightPixels,
                        density,
                        sectionIndex,
                    )
                }
                is TypedTab -> {
                    val navigationScreen =
                        when {
                            tab.tabType === TypedTab.TabType.VENDORS -> this.createProvidersHubFragment()
                            tab.tabType === TypedTab.TabType.HOME -> this.createDefaultTabFragment()
                            else -> null
                        }
                    sectionIndex = tab.sectionIndex
                    navigationScreen
                }
                else -> {
                    // A PlannerTab gets a screen only when planner navigation is on; any other
                    // unmatched tab gets a null screen.
                    if (tab is PlannerTab && featureFlags2.isPlannerNavigationEnabled) {
                        sectionIndex = null
                        PlannerTabView()
                    } else {
                        sectionIndex = null
                        null
                    }
                }
            }

            if (featureFlags2.isPlannerNavigationEnabled) {
                deepNavigator.setTabScreen(index, screen)
            } else if (sectionIndex != null) {
                deepNavigator.setTabScreen(sectionIndex, screen)
            }
        }
    }

    override fun restoreState() {
        if (!isBlocked &&
            deferredFlag &&
            !chatView.isDialogShowing
        ) {
            val currentTabPosition = currentTab
            val selectedPosition = tabPosition
            // Runs only when no tab is selected or the current tab differs from the selected one.
            // Only a stack holding exactly one WebViewHost whose web view and model both exist can
            // have its state cleared.
            if (selectedPosition == null || currentTabPosition != selectedPosition) {
                @Suppress("UNCHECKED_CAST")
                val list = deepNavigator.getTabScreens(currentTabPosition) as ArrayList<NavigationScreen>?
                if (list != null) {
                    if (list.size == 1) {
                        val screen = list[0]
                        if (screen is WebViewHost) {
                            if (screen.webView != null && screen.webViewModel != null) {
                                val currentUrl = screen.webViewModel?.currentUrl
                                val webViewUrl = screen.webView?.url
                                if (shouldRefreshWebView(currentUrl, webViewUrl)) {
                                    screen.webViewModel?.clearState()
                                }
                            }
                        } else {
                            screen is NavigationEntry
                        }
                    } else {
                        list.size
                    }
                }
            }
        }
    }

    override fun updateMoreMenu(moreMenuUser: MoreMenuUser?) {
        mainNavigator.hostActivity.runOnUiThread {
            val user = moreMenuUser
            val isLogged = user?.isLogged ?: userProvider.user.isLogged
            // When moreMenuUser is null, both sides use the provider's own state, so the badge is
            // always updated. With a user, it is updated only when the login states agree.
            if (userProvider.user.isLogged == isLogged) {
                selectTab2(moreMenuUser?.numMessages ?: 0)
            }
        }
    }

    fun applyTranslationY(offset: Float) {
        mainNavigator.bottomNavigation.translationY = offset
        mainNavigator.panelHeight = offset
        mainNavigator.overlayAlpha = offset

        if (this.isCurrentWebViewReady()) {
            val webViewModel = (this.navigationStructure as? WebViewNavigator)?.webViewModel

            // The offset reaches the page only once the web view model reports ready.
            if (webViewModel != null && webViewModel.isReady) {
                webViewModel.setScrollOffset(offset)
            }
        }
    }
}
