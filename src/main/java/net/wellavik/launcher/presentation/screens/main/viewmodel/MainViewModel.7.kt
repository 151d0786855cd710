package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import me.leolin.shortcutbadger.ShortcutBadger
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.SectionTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.navigation.DeepLinkNavigator
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsSession
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.utils.ActivityState
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.UploadResultHandler
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSession
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.interfaces.NestedNavigationScreen
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutputType
import net.wellavik.planner.ui.views.alert.AlertHostDefaults
import org.koin.core.KoinComponent
import timber.log.Timber

class MainViewModel(
    private val userState: UserStateManager,
    private val webViewLocationHelper: WebViewLocationHelper,
    private val downloadHelper: DownloadHelper,
    private val deepLinkNavigator: DeepLinkNavigator,
    private val deepNavigator: PlannerDeepNavigation,
    private val deepLinkTracker: DeepLinkTracker,
    private val uploadManager: UploadResultHandler,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val addNewSession: AddNewSession,
    private val environmentProvider: UrlProvider,
    private val userProvider: UserProvider,
    private val featureFlags: FeatureConfig,
    private val activityState: ActivityState,
    private val legacyAuthDataSource: LegacyAuthDataSource,
    private val userManager: UserCookieManager,
    private val urlBuilder: UrlChecker,
    private val webUtils: WebUtils,
    private val preferences: PreferencesStore,
    private val networkManager: NetworkManager
) : ViewModel(), MainView,
    RxDisposable by RxDisposableImpl(), WebViewViewport,
    LegacyFlagProvider, KoinComponent, JsonConverter {

    var isPaused: Boolean = false
    var isBlocked: Boolean = false
    var deferredFlag: Boolean = false
    var currentTabIndex: Int = 0
    var currentDeepScreenIndex: Int = 0
    var authChecked: Boolean = false

    override fun showLoggedOutOverlay(show: Boolean) {
        // The alert is shown only when the overlay is shown; hiding it does not dismiss the alert
        // here.
        if (show) {
            (mainNavigator as? AlertHostDefaults)?.showAlert()
        }
        // Web view hosts get their history cleared. Nested and other screens both go through
        // handleNavigation with their index.
        deepNavigator.screens.forEachIndexed { index, screen ->
            when (screen) {
                is WebViewHost ->
                    clearWebHistory(screen, show, navigationStructure)

                is NestedNavigationScreen ->
                    handleNavigation(screen, show, navigationStructure, index)

                else ->
                    handleNavigation(screen, show, navigationStructure, index)
            }
        }

        // A null dialog manager compares as not false, so the reset runs only when a manager
        // exists and is not showing.
        if (mainNavigator.dialogManager?.isShowing == false) {
            mainNavigator.dialogManager?.resetWebView(show)
        }
    }

    fun updateShortcutBadge(value: Int, url: String) {
        // Badges are left unchanged while the URL is one that requires auth.
        val isAuthRequired = hasAuthSolicParam(mainNavigator.screenTitle, url)
        if (!isAuthRequired) {
            // Counts of zero or below take the second call.
            if (value > 0) ShortcutBadger.a(
                context,
                value
            ) else ShortcutBadger.d(context)
        }
    }

    fun openTab(tabIdx: Int) {
        if (!mainNavigator.hostActivity.isFinishing) {
            // An index outside tabs throws IndexOutOfBoundsException. Tab types not listed are
            // ignored.
            when (val tab = tabs[tabIdx]) {
                is SectionTab -> onTabWithContentSelected(tab, tabIdx)
                is PlannerTab -> handleTabAction(tab)
                is MoreTab -> updateMainTabs(tab)
                else -> {}
            }
        }
    }

    override lateinit var context: Context

    override fun showMessage(action: String) {
        linksLayerShowedUseCase(action)
            .t(Schedulers.b())
            .subscribe()
            .addTo(disposables)
    }

    override val userStateView: UserStateManager
        get() = userState

    override fun showPage(showSecondCalcFrag: Int) {
        val screen = createDefaultTabFragment()
        deepNavigator.showScreen(screen, showSecondCalcFrag, "homeScreenFragment")
    }

    /**
     * Updates the unread messages count shown in the more menu.
     */
    fun updateMessagesBadge(
        value: Int,
        url: String
    ) {
        val isAuthRequired =
            hasAuthSolicParam(mainNavigator.screenTitle, url)
        if (!isAuthRequired) {
            val helper = moreMenuView.helper
            helper.userMenu?.numMessages = value
            helper.refresh()
        }
    }

    var fabLastState: Pair<String?, Boolean>? = null
    fun updateFab(jsInterfaceManager: JsInterfaceManager?, show: Boolean): Boolean {
        val currentFabCreatorKey = jsInterfaceManager?.fabIcon
        var hasToUpdateFab = true
        if (fabLastState != null) {
            // The update is skipped only when an icon key exists and both key and visibility equal
            // the last state. A null icon key always updates, and so does the first call, when
            // fabLastState is null.
            if (currentFabCreatorKey != null && currentFabCreatorKey == fabLastState?.first && show == fabLastState?.second) {
                hasToUpdateFab = false
                Timber.tag("LauncherUsersAndroid")
                    .a("Don't update FAB --> Last visibility for FAB " + currentFabCreatorKey + " is the same (Show: " + show + ").")
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .a("Update FAB --> fabLastState: " + fabLastState?.first + ", " + fabLastState?.second + ", icon: " + currentFabCreatorKey + ", show: " + show)
            }
        } else {
            Timber.tag("LauncherUsersAndroid")
                .a("Update FAB --> fabLastState is null. icon: " + currentFabCreatorKey + " and show: " + show)
        }

        return hasToUpdateFab
    }

    override fun showShareDialog(imageUri: String?, action: String?, actionObj: String?) {
        // Path and name go through Uri.encode, so "a b" is stored as "a%20b". Null values stay
        // null.
        mainNavigator.hostActivity.runOnUiThread {
            if (!mainNavigator.hostActivity.isFinishing) {
                val encodeAction: (String) -> String = { Uri.encode(it) }
                uploadManager.apply {
                    setMimeType(imageUri)
                    setFilePath(action?.let(encodeAction))
                    setFileName(actionObj?.let(encodeAction))
                }
                mainNavigator.hideSplash()
            }
        }
    }

    override fun setSelectedBadge(deepScreensCount: Int) {
        currentDeepScreenIndex = deepScreensCount
    }

    override fun setBottomBarVisible(authValue: Boolean) {
        authChecked = authValue
    }

    override fun setUserAuthenticated(authenticated: Boolean) {
        preferences.putBoolean("UserInfo", "user_auth", authenticated)
        // Logging out also resets the stored wedding date to 0 and clears the background photo.
        if (!authenticated) {
            preferences.putLong("UserInfo", "user_wedding_date", 0L)
            preferences.putString("UserInfo", "user_background_photo", "")
        }
    }

    fun matchesTabUrl(url: URL): Boolean {
        var hasUrl = false
        val screens = deepNavigator.screens
        // any() stops at the first tab whose handleTabUrl returns true, so only that tab's
        // navigation runs and hasUrl ends true. With no match, or an empty tab list, it ends
        // false.
        tabs.any { tab ->
            hasUrl = handleTabUrl(tab, screens, url)
            hasUrl
        }
        return hasUrl
    }

    fun handleTabUrl(tab: MainTab, screens: List<NavigationScreen>, url: URL): Boolean {
        val processedUrl = Uri.parse(url.toString())
        return if (tab.matchesUri(processedUrl)) {
            val realIndex = if (tab is SectionTab) {
                // The tabId is used only when native tabs are enabled and it is non-null;
                // otherwise the tab's sectionIndex is the screen index.
                val sectionIndex = tab.tabId?.takeIf { featureFlags.isNativeTabsEnabled } ?: tab.sectionIndex
                // The tracking step is recorded only while a deep link origin is set, so ordinary
                // tab URLs leave the tracker untouched.
                if (!TextUtils.isEmpty(deepLinkTracker.getDeepLinkOrigin())) {
                    deepLinkTracker.setTrackingStep(sectionIndex)
                }
                sectionIndex
            } else {
                // Tabs other than SectionTab always target screen index 0.
                0
            }

            val index = tabs.indexOf(tab)

            if (currentTab != index) {
                mainNavigator.tabLayout.G(
                    mainNavigator.tabLayout.y(index)
                )
            }

            // Branches go by the tab's position in tabs, not by its type: position 0, position 1,
            // and any later position.
            when (index) {
                0 -> {
                    deepNavigator.selectTab(realIndex)
                    openUrl(url.toString(), realIndex, false)
                    mainNavigator.showSplash()
                }

                1 -> {
                    deepNavigator.selectTab(realIndex)
                    // The stack is reset after the tab is selected and before the URL is loaded.
                    deepNavigator.resetStack()

                    if (featureFlags.isNativePlannerEnabled) {
                        deepLinkNavigator.openDeepLink(url, realIndex, this, viewportMode)
                    } else if (isNativeScreen(screens[realIndex])) {
                        (screens[realIndex] as Screen).webViewModel?.loadUrl(url.toString())
                    }
                    mainNavigator.showSplash()
                }

                else -> {
                    val currentHost = navigationStructure as? WebViewHost
                    // Later tabs load the URL only when the current host has a web view model;
                    // otherwise nothing loads and no splash is shown.
                    if (currentHost != null && currentHost.webViewModel != null) {
                        (screens[realIndex] as? Screen)?.webViewModel?.loadUrl(url.toString())
                        mainNavigator.showSplash()
                    }
                }
            }

            // The result is true whenever the tab matches the URL, even if the branch above loaded
            // nothing.
            true
        } else {
            false
        }
    }

    /** "1" or "0" for the stored vendors flag, or null when it was never set. */
    fun vendorsAcceptedParam(): String? {
        val session = VendorsSession
        return if (session.accepted != null) (if (session.accepted == true) "1" else "0") else null
    }

    override fun observeConnectivity() {
        // Only exceptions thrown while setting up the subscription reach this catch.
        try {
            ReactiveNetwork.observeNetworkConnectivity(context)
                .U(Schedulers.b())
                .G(AndroidSchedulers.mainThread())
                .e(object : Observer<Connectivity> {
                    override fun onNext(connectivity: Connectivity) {
                        // Only the CONNECTED state counts as connected; CONNECTING and every other
                        // state post false.
                        val isConnected = connectivity.g() == NetworkInfo.State.CONNECTED
                        mvvmDelegate.connectivityEvent.value = LiveEvent(isConnected)
                        if (isConnected) {
                            pusherClient.reconnect()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        networkDisposable = d
                    }

                    // Errors are dropped, and by the Rx contract the stream ends after onError, so
                    // no further connectivity events arrive.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            // Connectivity updates are optional; failures are ignored.
        }
    }

    override fun onAuthResult(authOutput: AuthOutput) {
        userStateView.updateUserState("true", false)
        if (authOutput.hasNotice) {
            mainNavigator.showNotice(authOutput.notice ?: "")
        }
        // A redirect with a non-empty URL injects the cookies and returns early, so applyCookies
        // is skipped on that path.
        if (authOutput.type is AuthOutputType.Redirect && !authOutput.redirectUrl.isNullOrEmpty()) {
            injectLoginCookies(authOutput.cookies, authOutput.redirectUrl ?: "")
            return
        }
        applyCookies(authOutput.cookies)
    }

    fun isScreenInstance(screen: NavigationScreen?): Boolean {
        return screen is Screen
    }

    /** Resumes or pauses the web views of all navigation screens. */
    fun setWebViewsResumed(resume: Boolean) {
        for (screen in deepNavigator.screens) {
            // Only screens that host a web view are touched, and only when that view exists.
            if (screen is WebViewHost) {
                if (screen.webView != null) {
                    if (resume) {
                        screen.webView?.onResume()
                    } else {
                        screen.webView?.onPause()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        if (moreMenuView.isMenuVisible()) {
            /* If the menu is opened, we should close it */
            moreMenuView.close()
        } else {
            val nativeTabsEnabled = featureFlags.isNativeTabsEnabled
            // This can be true only while native tabs are enabled.
            val isOnBadgeTab = nativeTabsEnabled && deepNavigator.selectedTab == badgeCount
            // When no back step is possible, the loader is hidden instead.
            if (deepNavigator.canGoBack(nativeTabsEnabled, isOnBadgeTab)) {
                deepNavigator.goBack()
            } else {
                mainNavigator.hideLoader()
            }
        }
    }

    override fun onCleared() {
        // Subscriptions are disposed of before the base class clears the view model.
        disposables.f()
        super.onCleared()
    }

    /**
     * Sets the GUID on the user and passes it to [setTitle].
     */
    override fun onGUIDReceived(guid: String?) {
        userProvider.user.guid = guid
        setTitle(guid)

    }

    override fun onNewIntent(intent: Intent?) {
        var url: String? = null
        if (intent != null) {
            val bundle = intent.extras
            // An explicit "URL" extra takes precedence over ACTION_VIEW data. Either way the
            // scheme is replaced with https before the referrer is tracked.
            if (bundle != null && bundle.containsKey("URL")) {
                url = replaceSchemeWithHttps(bundle.getString("URL"))
                trackReferrer(url, bundle)
            } else if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
                if (!intent.dataString.isNullOrEmpty()) {
                    url = replaceSchemeWithHttps(intent.dataString)
                    trackReferrer(url, bundle)
                }
            }
        }

        if (url != null) {
            handleNewIntentUrl(url)
        }
    }

    //region Lifecycle

    override fun onResume() {
        // java.util.Timer runs the task on its own thread about 2000 ms later, not on the main
        // thread. Each resume creates a new Timer.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                setStartupState(false)
            }
        }, 2000)
        setTabLayoutEnabled(true)
        setWebViewsResumed(true)

        // A stored intent is replayed through onNewIntent before handleDeepLink(null) runs.
        if (pendingIntent != null) {
            onNewIntent(pendingIntent)
            handleDeepLink(null)
        }

        activityState.run {
            // The session check runs before onResumed records this resume.
            if (shouldStartNewSession()) {
                reviewsViewModel.resetSession()
                addNewSession()
            }
            onResumed()
        }

        downloadHelper.register()

    }

    override fun onPause() {
        // Cookies are flushed on pause so pending cookie changes are written out while the app is
        // in the background.
        isPaused = true
        setTabLayoutEnabled(false)
        setWebViewsResumed(false)
        deferredFlag = true
        userManager.flushCookies()

        activityState.onPaused()
        downloadHelper.unregister()

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // isBlocked is set before the deep link is handled and before tab indexes are restored.
        isBlocked = true
        handleDeepLink(null)
        // Missing keys default to index 0.
        currentTabIndex = savedInstanceState.getInt("SavedCurrentTabIndex", 0)
        setTabIndex(savedInstanceState.getInt("SavedLastTabWithContentIndex", 0))
        setSelectedBadge(savedInstanceState.getInt("SavedCurrentDeepScreenIndex", 0))
        // A URI already held by uploadManager wins; the saved one is used only when it is null.
        uploadManager.imageUri = uploadManager.imageUri ?: savedInstanceState.getParcelable("SavedFileUriInstance")
        uploadManager.setMimeType(savedInstanceState.getString("SavedUploaderTypeInstance"))
        uploadManager.setFilePath(savedInstanceState.getString("SavedUploaderBeforeCallbackInstance"))
        uploadManager.setFileName(savedInstanceState.getString("SavedUploaderErrorCallbackInstance"))
        mainNavigator.tabLayout.G(
            mainNavigator.tabLayout.y(
                selectedTabPosition2
            )
        )

        // With showNoInternetError set, no URL is reloaded. Without a saved URL, the web URL plus
        // "/app_menu.php" is used.
        if (!featureFlags.showNoInternetError) {
            val url = savedInstanceState.getString("SavedUrlInstance", environmentProvider.webUrl + "/app_menu.php")
            loadUrl(appendForceNoChat(url))
        } else {
            showNoInternet()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("SavedCurrentTabIndex", currentTabIndex)
        outState.putInt("SavedLastTabWithContentIndex", selectedTabPosition2)
        outState.putInt("SavedCurrentDeepScreenIndex", tabCount)

        outState.putParcelable("SavedFileUriInstance", uploadManager.imageUri)
        outState.putString("SavedUploaderTypeInstance", uploadManager.mimeType)
        outState.putString("SavedUploaderBeforeCallbackInstance", uploadManager.filePath)
        outState.putString("SavedUploaderErrorCallbackInstance", uploadManager.fileName)

        val host = mvvmHost
        if (host?.webView != null) {
            try {
                // The result is discarded; the call only checks that the URL parses. On
                // MalformedURLException the view model's current URL is saved instead, if there is
                // one.
                urlBuilder.toUrl(host.webView?.url) //This is made with the purpose to get the exception
                outState.putSerializable(
                    "SavedUrlInstance",
                    host.webView?.url
                )
            } catch (e: MalformedURLException) {
                if (isScreenInstance(navigationStructure) && (navigationStructure as? Screen)?.webViewModel != null) {
                    outState.putSerializable("SavedUrlInstance", host.webViewModel?.currentUrl)
                }
            }
        }
    }
    //endregion

    //region Push
    override fun openConcierge(chatUrl: String?, event: String?) {
        // The event is queued before the chat opens, so the chat can pick it up.
        if (!event.isNullOrEmpty()) {
            chatView.setPendingEvent(event)
        }
        chatView.openChat(chatUrl)
    }
    //endregion

    //region UI changes
    override fun setPanelExpanded(expanded: Boolean) =
        mainNavigator.hostActivity.runOnUiThread {
            // The panel is changed only for structures that canExpandPanel accepts.
            if (canExpandPanel(navigationStructure)) {
                (navigationStructure as? Screen)?.webViewModel?.setPanelExpanded(expanded)
            }
        }
    //endregion
}
