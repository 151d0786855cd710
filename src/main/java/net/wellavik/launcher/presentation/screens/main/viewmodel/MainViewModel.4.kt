package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.main.MainNavigator
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.model.ContentModel
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.utils.download.DownloadResultListener
import net.wellavik.libraries.android.extensions.getAppVersionName
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.openInBrowser
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSessionUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.InboxConversationFragment
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.ChecklistFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.GuestListHomeFragment
import net.wellavik.planner.ui.views.fabs.models.FabModel
import org.koin.core.KoinComponent

/**
 * Main-screen view model. It builds the native tab fragments, routes URLs between the web views,
 * the native screens and the external browser, and keeps the tab badge, consent script and login
 * cookies in sync with the current screen.
 */
class MainViewModel(
    private val consentManager: ConsentManager,
    private val loginDialog: LoginDialogManager,
    private val webViewFactory: WebViewLocationHelper,
    private val deepLinkNavigator: NavigationHandler,
    private val plannerDeepNavigation: PlannerDeepNavigation,
    private val urlManager: UrlManager,
    private val trackExperimentInfo: TrackExperimentInfoUseCase,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val pusherManager: PusherManager,
    private val addNewSession: AddNewSessionUseCase,
    private val homeUrl: String,
    private val environmentProvider: UrlProvider,
    private val userProvider: UserProvider,
    private val featureFlags: FeatureConfig,
    private val legacyAuthDataSource: LegacyAuthDataSource,
    private val userManager: UserCookieManager,
    private val urlBuilder: WebUtils,
    private val appHelper: UrlChecker,
    private val preferencesProvider: PreferencesStore,
    private val baseConfig: NetworkManager
) :
    ViewModel(),
    MainView,
    RxDisposable,
    WebViewViewport,
    LegacyFlagProvider,
    KoinComponent,
    JsonConverter {
    private var scrollOffset: Float = 0f
    private var noContentState: NoContentState? = null
    private var hasPendingRefresh: Boolean = false
    override lateinit var downloadResultListener: DownloadResultListener
    private var pendingIntent: Intent? = null
    private var selectedTabPosition: Int = 0
    private var isBlocked = false

    private val rxDisposables = RxDisposableImpl()
    /**
     * Assigned after construction. Reading it before assignment throws
     * UninitializedPropertyAccessException, so getContext() and everything that builds
     * notifications depend on it being set first.
     */
    private lateinit var context: Context

    /**
     * Same rule as context. Every getMainNavigator() call fails until this is assigned.
     */
    private lateinit var mainNavigator: MainNavigator

    override fun getHomeFragment(): Fragment {
        val homeFragment = ChecklistFragment.FACTORY.create(
            this,
            { url -> handleStringCallback(url) },
            (if (featureFlags.isTabNavigationEnabled()) this else null)?.getBadgeCount() == null,
            { fab: FabModel ->
                setFabEnabled(fab.isEnabled)
                setFabVisibility(fab.isVisible)
                applyFabModel(fab)
            }
        )
        plannerDeepNavigation.pushFragment(
            homeFragment,
            tag = "checklistFragment"
        )
        return homeFragment
    }

    override fun getSearchFragment(): Fragment {
        val userId = userProvider.user.userId
        val viewModel = if (featureFlags.isTabNavigationEnabled()) this else null
        val guestListFragment: GuestListHomeFragment =
            GuestListHomeFragment.FACTORY.create(
                userId,
                null,
                this,
                { url -> handleStringCallback(url) },
                viewModel?.let { it.getBadgeCount() != it.getActiveTab() } ?: true
            )
        plannerDeepNavigation.pushFragment(
            guestListFragment,
            tag = "guestListFragment"
        )
        return guestListFragment
    }

    fun getActiveJsInterfaceManager(): JsInterfaceManager? {
        // Returns a manager only when the current structure is a WebViewNavigator and its web view
        // is ready. In every other case it returns null.
        return if (navigationStructure is WebViewNavigator && isCurrentWebViewReady()) {
            (navigationStructure as? WebViewNavigator)?.webViewModel?.jsInterfaceManager
        } else {
            null
        }
    }

    fun observeConsentJavascript() {
        // The script is fetched on the io scheduler but handled on the main thread, because
        // WebView calls must run on the UI thread. Empty emissions are ignored.
        consentManager.jsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { javascript: String ->
                if (javascript.isNotEmpty()) {
                    Log.d("OneTrustPlanner", "Setting Consent Javascript from MainViewModelImpl to all webview: $javascript")
                    trackingBridge.trackInWebView(javascript)
                    trackingBridge.reload()
                    // After a non-empty script is injected and the web views are reloaded, the
                    // view state goes back to default content.
                    viewState.value = ViewState.Content(ContentModel.DEFAULT)
                }
            }
            .addTo(disposables)
    }

    override fun showNoInternet() {
        moreMenuView.observeUser(
            { user: MoreMenuUser? ->
                updateTabBadge(user != null && user.isLogged(), user?.getAvatar(),
                    user?.getNumMessages() ?: 0
                )
                mvvmDelegate.badgeCountLiveData.value = user?.getNumMessages()
                userStateView.legacyWebsiteUser = user != null && user.isLegacyWebsiteUser()
            },
            {
                // The second callback always selects the tab at index 4.
                getMainNavigator().tabLayout.let { tabLayout ->
                    tabLayout.selectTab(tabLayout.getTabAt(4))
                }
            }
        )
    }

    override fun showNoContent(state: NoContentState) {
        this.noContentState = state
    }

    fun getSelectedTabPosition(): Int = selectedTabPosition

    fun subscribeAuthGateway() {
        authResultSubject
            .subscribeOn(Schedulers.io())
            .X(1L, TimeUnit.SECONDS)
            .subscribe(object : Observer<Triple<Boolean, AuthJsGatewayData, String>> {
                override fun onNext(triple: Triple<Boolean, AuthJsGatewayData, String>) {
                    mvvmDelegate.authResultLiveData
                        .postValue(
                            LiveEvent(
                                Triple(
                                    triple.first,
                                    triple.second,
                                    triple.third
                                )
                            )
                        )
                }

                // Errors and completion are dropped silently, so a failing auth stream simply
                // stops delivering results.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}
            })
    }

    override fun isLegacyWebsiteUser(): Boolean = userStateView.legacyWebsiteUser

    override fun setScrollOffset(offset: Float) {
        scrollOffset = offset
    }

    fun applyCookies(cookies: Cookies?) {
        // Cookies are written only when present. The menu refresh below runs either way.
        cookies?.let { cookieValue ->
            userManager.setCookies(environmentProvider.webUrl, environmentProvider.domain, cookieValue)
        }

        if (featureFlags.isNativeMenuEnabled()) {
            // Switching to tab 0 happens before its stack is cleared and refreshed, so the refresh
            // applies to the visible tab.
            if (getCurrentTab() != 0) {
                getMainNavigator().tabLayout.let { tabLayout ->
                    tabLayout.selectTab(tabLayout.getTabAt(0))
                }
            }
            plannerDeepNavigation.clearStackAtIndex(0)
            plannerDeepNavigation.refreshCurrent()
        } else {
            // The menu page is the web base URL with /app_menu.php appended, loaded into tab 0.
            val menuUrl = "${environmentProvider.webUrl}/app_menu.php"
            getMainNavigator().setTabText(menuUrl, 0)
        }
    }

    override fun openUrl(url: String?, tab: Int, reload: Boolean, pushScreen: Boolean) {
        try {
            // A URL that cannot be parsed lands in the outer catch and is only logged, so nothing
            // opens.
            val parsedUrl = urlBuilder.toUrl(url)
            val host = parsedUrl.host
            val path = parsedUrl.path
            // An app host with an empty path counts as home. The home URL is reloaded only when
            // the current screen is a web view that has a model.
            if (environmentProvider.matchesDomain(host) && TextUtils.isEmpty(path)) {
                if (isWebViewScreen(navigationStructure)) {
                    if ((navigationStructure as? WebViewNavigator)?.webViewModel != null) {
                        loadUrl(homeUrl, reload = reload)
                    }
                }
            } else {
                try {
                    // Play Store links are opened in the browser by the catch below
                    if (host.contains("play.google.com")) {
                        throw MalformedURLException()
                    }
                    if (environmentProvider.matchesDomain(host)) {
                        if (featureFlags.isTabNavigationEnabled()) {
                            // pushScreen is honoured only with tab navigation. The other branch
                            // ignores it.
                            openUrlIfAllowedOrForced(url, parsedUrl, tab, reload, pushScreen)
                        } else {
                            openUrlIfAllowed(url, parsedUrl, tab, reload)
                        }
                    } else {
                        // Hosts that are not the app's own go to the navigator's external handler,
                        // not the system browser.
                        getMainNavigator().openExternalUrl(url)
                    }
                } catch (e: MalformedURLException) {
                    // A null URL opens nothing.
                    if (url != null) {
                        getMainNavigator().hostActivity.openInBrowser(url)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun openUrlInTab(url: String?) {
        if (url != null) {
            if (featureFlags.isTabNavigationEnabled()) {
                getMainNavigator().setTabText(url, getActiveTab())
            } else {
                // Without tab navigation, the target tab comes from the URL itself. With it, the
                // URL goes into whichever tab is active.
                val tab = deepLinkNavigator.getTabIndex(url, tabs)
                getMainNavigator().setTabText(url, tab)
            }
        }
    }

    override fun selectTab(tab: Int) {
        // Despite the name, this goes back one page in the web view at the given tab. When that
        // web view has no history, the screen is removed. Screens that are not WebViewNavigators
        // are left untouched.
        getMainNavigator().hostActivity.runOnUiThread {
            val screen = plannerDeepNavigation.getScreenAt(tab)
            (screen as? WebViewHost)?.let { host ->
                (host as? WebViewNavigator)?.apply {
                    if (canGoBack()) {
                        goBack()
                    } else {
                        plannerDeepNavigation.removeScreen(tab)
                    }
                }
            }
        }
    }

    fun getLoginDialog(): LoginDialogManager = loginDialog

    fun injectLoginCookies(cookies: Cookies?, menuUrl: String?) {
        (plannerDeepNavigation.getCurrentScreen() as? WebViewHost)?.getWebView()?.let { webView ->
            if (cookies != null) {
                // Runs only when cookies are non-null and the current screen is a WebViewHost with
                // a WebView. The callback receives the cookies and the menu URL for the follow-up.
                webView.evaluateJavascript(
                    "ensureAppLogin('${cookies.userId}', '${cookies.userType}', '${cookies.phpSessionId}', '${cookies.uC}');",
                    JavascriptEvaluationCallback(
                        cookies,
                        webView,
                        this,
                        cookies,
                        menuUrl
                    )
                )
            }
        }
    }

    override fun clearHomeInterface() {
        setupTabs()
        configureWebView()
        // Called after configureWebView. It still receives null whenever the current web view is
        // not ready yet.
        handleWebViewCallback(false, 0L, getActiveJsInterfaceManager())
        initDeviceInfo()

        moreMenuView.bindActions(
            { getCurrentWebViewHost() },
            { url: String?, trackingScript: String? ->
                val tab = plannerDeepNavigation.getCurrentIndex()
                    .takeIf { featureFlags.isTabNavigationEnabled() }
                // The current stack index is used only with tab navigation. Otherwise the URL
                // always opens in tab 0.
                openUrl(url, tab ?: 0)
                // The tracking script runs after the URL is opened, and only when it is non-empty.
                trackingScript.takeUnless { it.isNullOrEmpty() }?.let { script ->
                    trackingBridge.trackInWebView(script)
                }
            },
            { chatToken: String?, conversationId: String? ->
                chatView.show()
                // The chat connects only with a non-empty token. The conversation is opened even
                // without one.
                chatToken.takeUnless { it.isNullOrEmpty() }?.let { token ->
                    nativeChatManager.connect(token)
                }
                chatView.openConversation(conversationId)
            }
        )
        moreMenuView.loadMenu()
        sendDeviceToken()
        showNoInternet()
        resetPermissionActivityDate()
        reviewsViewModel.setAppVersion(getContext().getAppVersionName())
        addNewSession.invoke()
    }

    override fun clearEventsInterface() {
        if (isWebViewScreen(navigationStructure)) {
            (navigationStructure as? WebViewNavigator)?.let { navigator ->
                navigator.webViewModel?.let { webViewModel ->
                    val host = navigator as WebViewHost
                    // Only a web view whose model asks for a reset is dropped from the factory. It
                    // is then rebuilt the next time it is needed.
                    if (webViewModel.shouldReset(webViewModel.state, host.getWebView())) {
                        webViewFactory.remove(navigator)
                    }
                }
            }
        }
    }

    fun getPendingIntent(): Intent? = pendingIntent

    fun fabClicked(fab: FabModel) {
        getMainNavigator().onFabClicked(fab)
    }

    override fun setScreenName(name: String) {
        getMainNavigator().setScreenName(name)
    }

    fun getMainNavigator(): MainNavigator = mainNavigator

    fun openInboxConversation(threadId: Int) {
        val fragment = InboxConversationFragment.FACTORY.create(
            threadId,
            {
                // Closing the conversation clears the whole navigation stack before the tabs
                // refresh. The other callbacks only refresh.
                plannerDeepNavigation.clearStack()
                refreshTabs()
            },
            {
                refreshTabs()
            },
            { tab: Int ->
                switchTab(tab)
                refreshTabs()
            },
            { link: String -> getMainNavigator().openUrl(link) },
            { isLoading: Boolean ->
                getMainNavigator().let { main ->
                    val chatVisible = chatView.isChatVisible()
                    // The title and bubble show only when loading has finished and the chat is
                    // visible. The avatar is hidden in every case.
                    val isVisible = !isLoading && chatVisible
                    main.titleView.showIf(isVisible)
                    main.bubbleLabel.showIf(isVisible)
                    main.avatarImage.hide()
                }
            }
        )
        plannerDeepNavigation.pushFragment(
            fragment,
            tag = "inboxConversationFragment"
        )
    }

    fun openLinkOrFallback(link: String?, fallbackLink: String?) {
        // The link is used only for a logged user. Otherwise, or when the link is null, the
        // fallback is opened.
        val finalLink = link
            .takeIf { userStateView.isLogged }
            ?: fallbackLink
        // evitar apertura duplicada (no estamos en la misma)
        try {
            val targetUrl = urlBuilder.toUrl(finalLink)

            if (!isSameUrl(null, targetUrl)) {
                openUrl(finalLink)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // If the target cannot be parsed, the duplicate check is skipped and the link is
            // opened anyway.
            openUrl(finalLink)
        }
    }

    override fun showPushNotification(title: String?, text: String?, link: String?) {
        // The notification is built on the UI thread of the host activity.
        getMainNavigator().hostActivity.runOnUiThread {
            val intent = Intent(getContext(), MainActivity::class.java).apply {
                // SINGLE_TOP reuses a MainActivity already on top, so the URL extra then arrives
                // through onNewIntent instead of a new instance.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("URL", link)
            }
            // notificationId serves as both the request code and the notification id. A new push
            // therefore replaces the previous one, and FLAG_ONE_SHOT lets its intent fire only
            // once.
            val pending = PendingIntent.getActivity(
                getContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder = NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_stat_heart)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setColor(getContext().getColorCompat(R.color.color_primary))
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(pending)
            val manager = getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(notificationId, builder.build())
        }
    }
}
