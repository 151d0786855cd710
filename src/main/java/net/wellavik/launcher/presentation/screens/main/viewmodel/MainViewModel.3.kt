package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.extensions.loadUrlWithReferer
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.HomeLinkTab
import net.wellavik.launcher.data.entities.maintab.MainTabWithContent
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebFragment
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.homescreen.HomeFragment
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersActivity
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsSession
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.vendors.filters.expanded.FiltersExpandedActivity
import net.wellavik.launcher.utils.AppUtils
import net.wellavik.launcher.utils.UrlBuilder
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.utils.common.LauncherHelper
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.TaskDetailFragment
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import timber.log.Timber

class MainViewModel(
    val analyticsUtils: TrackingBridge,
    val webViewLocationHelper: WebViewLocationHelper,
    val webUtils: WebUtils,
    val navigationHandler: NavigationHandler,
    val deepNavigator: PlannerDeepNavigation,
    val appHelper: UrlChecker,
    val urlProvider: UrlProvider,
    val featureConfig: FeatureConfig,
    val legacyAuthDataSource: LegacyAuthDataSource,
    val userManager: UserCookieManager,
    val urlBuilder: UrlBuilder,
    val commonWebUtils: CommonWebUtils,
    val appUtils: AppUtils,
    val preferencesStore: PreferencesStore,
    val baseConfig: NetworkManager,
    val lazy: Lazy<*>
) : ViewModel(), MainViewModelContract, RxDisposable by RxDisposableImpl(), WebViewViewport, LegacyFlagProvider, KoinComponent, JsonConverter {

    var firstLoad: Boolean = false
    var isReady: Boolean = false
    var launcherHelper: LauncherHelper? = null
    var currentTabIndex: Int = 0
    /**
     * This is set only through setLoadingVisible.
     */
    var hasPendingRefresh: Boolean = false
    var smoothTabChange: Boolean = false

    /**
     * This must be assigned before getContext() is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context


    override fun openVendorsPage(
        categoryGroupId: String?,
        categoryName: String?,
        sectorId: String?,
        title: String?,
        tabId: Int
    ): VendorsFragment {
        // A null group id is passed on as an empty string, since newInstance receives a non-null
        // value here.
        val groupId = categoryGroupId ?: ""
        val country = getContext().getString(R.string.country_id)
        val vendorsFragment = VendorsFragment.newInstance(title ?: categoryName, groupId, sectorId, null, country, getChatView())
        deepNavigator.addScreenToTab(vendorsFragment, tabId, "vendorsFragment")
        return vendorsFragment
    }

    /**
     * With feature G the index is looked up by tab title, giving -1 when no community tab exists.
     * Without it the index is fixed at 3.
     */
    fun getCommunityTabIndex(): Int {
        if (featureConfig.isFeatureG) {
            for ((index, tab) in getTabs().withIndex()) {
                if (tab.titleRes == R.string.page_title_community) {
                    return index
                }
            }
            return -1
        }
        return 3
    }

    fun onSameTabSelected(index: Int) {
        val selectedTab = getTabs()[index]
        if (selectedTab is MainTabWithContent) {
            selectedTab.pathProvider?.invoke()?.let {
                analyticsUtils.trackInWebView(it)
            }
            if (featureConfig.isFeatureG) {
                // user reselected the current section
                navigationHandler.onAddScreen(
                    getMainNavigator(),
                    index,
                    this,
                    urlBuilder.toUrl(selectedTab.homeUri.toString()),
                    urlBuilder.toUrl(selectedTab.homeUri.toString()),
                    urlProvider.domain,
                    getUserStateView().isLogged(),
                    getTabs()
                )

            } else {
                // For the home link tab, the web view is scrolled to the origin and its state is
                // cleared before the scroll-to-top signal.
                if (selectedTab is HomeLinkTab) {
                    getMvvmHost()?.let {
                        if (it.getWebView() != null) {
                            it.getWebView()?.scrollTo(0, 0)
                        }
                        it.clearState()
                    }
                }
                getMvvmDelegate().getScrollToTop().value = true
                deepNavigator.showRootScreen()
            }

        } else if (selectedTab is PlannerTab) {
            handleTabAction(selectedTab)
        } else if (selectedTab is MoreTab) {
            getChatView().onPanelStateChanged()
            getMoreMenuView().open()
        }
        // This event is logged for every tab type, including ones that match none of the branches
        // above.
        val bundle = Bundle()
        bundle.putString("tab", index.toString())
        FirebaseAnalytics.getInstance(getContext()).logEvent("manageOnSameTabSelected", bundle)
        // After 100 ms, reselecting the More tab moves the selection back to the tab given by
        // getSelectedTabPosition2(). This runs after the menu has been opened above.
        Handler().postDelayed({
            if (selectedTab is MoreTab) {
                Timber.tag("LauncherUsersAndroid").a(
                    "Reselecting MoreMenu tab. Moving to lastTabWithContent tab: ${getSelectedTabPosition2()}"
                )
                getMainNavigator().getTabLayout().selectTab(
                    getMainNavigator().getTabLayout().getTabAt(getSelectedTabPosition2())
                )
            }
        }, 100)
    }

    override fun refreshCurrentPage() {
        // This applies only when the current structure is a Screen that is not at index 2 and is
        // also a WebFragment.
        if (isScreenInstance(getNavigationStructure()) &&
            indexOfScreen(getNavigationStructure() as Screen) != 2 &&
            getNavigationStructure() is WebFragment
        ) {
            val webFragment = getNavigationStructure() as? WebFragment
            webFragment?.getWebView()?.let { view ->
                val currentUrl = webFragment.getWebView()?.url
                // The current URL is sent as its own referer. An empty referer is used when the
                // URL is null.
                val referer = webFragment.getWebView()?.url ?: ""
                view.loadUrlWithReferer(
                    currentUrl,
                    baseConfig,
                    referer,
                    featureConfig,
                    commonWebUtils,
                    preferencesStore
                ) { userAgent ->
                    userProvider.getSession().setUserAgent(userAgent)
                }
            }
        }
    }

    /**
     * Both arguments arrive Base64-encoded and are decoded as UTF-8. Malformed Base64 makes
     * Base64.decode throw before any dialog is shown. The dialog is posted to the UI thread, so
     * this may be called from any thread.
     */
    override fun showErrorAlert(errorCallbackBase64: String, paramsBase64: String?) {
        val errorCallback = String(Base64.decode(errorCallbackBase64, Base64.DEFAULT), Charsets.UTF_8)
        val params = paramsBase64?.let {
            String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8)
        }
        getMainNavigator().getHostActivity().runOnUiThread {
            showAlertDialog(errorCallback, params)
        }
    }

    fun getContext(): Context {
        return context
    }

    fun onTabSelected(position: Int) {
        currentTabIndex = position
        getChatView().setUnreadCount(750)
        // Without feature G, the generic no-content state replaces the tab content with the
        // no-content view.
        if (featureConfig.isFeatureG) {
            openTab(position)
        } else {
            if (getNoContent() != NoContentState.Generic) {
                openTab(position)
            } else {
                showNoContent(null)
            }
        }
        // Only tab 0 re-enables navigation. Every other tab hides the top view.
        if (position == 0) {
            getMainNavigator().enableNavigation()
        } else {
            getMainNavigator().getTopView().visibility = View.GONE
        }
        val bundle = Bundle()
        bundle.putString("currentTab", deepNavigator.getSelectedTab().toString())
        bundle.putString("nextTab", position.toString())
        FirebaseAnalytics.getInstance(getContext()).logEvent("manageOnTabSelected", bundle)
    }

    override fun shouldShowUserState(): Boolean {
        return featureConfig.isUserStateEnabled() && getUserStateView().isLogged() && getUserStateView().isAvailable()
    }

    // Returns the current URL without the forceNoChat query flag
    fun stripNoChatParam(webFragment: WebFragment): String? {
        // Both the first-parameter and later-parameter forms are removed. For example,
        // "/p?a=1&forceNoChat=1" becomes "/p?a=1".
        if (webFragment.getWebView()?.url == null) {
            return null
        }
        return webFragment.getWebView()?.url
            ?.replace("?forceNoChat=1", "")
            ?.replace("&forceNoChat=1", "")
    }

    fun resetTabNavigation(
        screen: NavigationScreen?,
        reset: Boolean,
        previousScreen: NavigationScreen?,
        tabIndex: Int
    ) {
        // Reset wins over reselection. A HomeFragment is notified even when it is not the previous
        // screen, provided it is reselectable.
        if (reset) {
            deepNavigator.resetTab(tabIndex)
            deepNavigator.clearBackStack()
        } else if (screen == previousScreen && screen is DeepNavigationController.ReselectableScreen) {
            screen.onTabReselected(true)
        } else if (screen is HomeFragment) {
            (screen as? DeepNavigationController.ReselectableScreen)?.onTabReselected(true)
        }
    }

    override fun openTaskDetail(taskId: Int): Fragment {
        val taskDetailFragment = TaskDetailFragment.newInstance(taskId) {
            handleTaskDetailEdit(it)
        }
        deepNavigator.addScreen(taskDetailFragment, tag = "taskDetailFragment")
        return taskDetailFragment
    }

    fun isSmoothTabChange(): Boolean {
        return smoothTabChange
    }

    fun reloadWebScreen(screen: NavigationScreen?, reset: Boolean, previousScreen: NavigationScreen?) {
        // This is an unchecked cast, so a screen that is not a WebFragment throws
        // ClassCastException here.
        val webFragment = screen as WebFragment
        // While the progress dialog is showing, history and state are cleared and no reload
        // happens. The state is cleared only when a URL is loaded.
        if (getMainNavigator().getProgressDialog() != null) {
            val dialog = getMainNavigator().getProgressDialog()
            if (dialog != null && dialog.isShowing) {
                if (webFragment.getWebView()?.url != null) {
                    webFragment.getWebView()?.clearHistory()
                    webFragment.clearState()
                }
                return
            }
        }
        // A reload happens only on reset or when the screen changed. Reset reloads through the
        // view model; otherwise the current URL is loaded again.
        if ((reset || screen != previousScreen) && webFragment.getWebView() != null) {
            if (reset) {
                webFragment.getWebView()?.clearHistory()
                if (screen is Screen) {
                    if (screen.getWebViewModel() != null) {
                        screen.getWebViewModel()?.reload()
                    }
                }
            } else if (webFragment.getWebView()?.url != null) {
                webFragment.getWebView()?.let { view ->
                    view.loadUrl(
                        webFragment.getWebView()?.url,
                        baseConfig,
                        featureConfig,
                        commonWebUtils,
                        preferencesStore
                    ) { userAgent ->
                        userProvider.getSession().setUserAgent(userAgent)
                    }
                }
            }
        }
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        hasPendingRefresh = isVisible
    }

    fun onTabChanged(tab: MainTabWithContent, index: Int) {
        setTabIndex(index)
        val tabWithContent = getTabs()[index] as MainTabWithContent
        tab.pathProvider?.invoke()?.let {
            analyticsUtils.trackInWebView(it)
        }
        setSelectedBadge(tabWithContent.badgeOverride.takeIf { featureConfig.isFeatureG } ?: tabWithContent.badge)
        // The outgoing screen's web view model is told it is hidden before the tab switch, while
        // getNavigationStructure() still returns the old screen.
        if (isScreenInstance(getNavigationStructure())) {
            if ((getNavigationStructure() as? Screen)?.getWebViewModel() != null) {
                (getNavigationStructure() as? Screen)?.getWebViewModel()?.onScreenHidden()
            }
        }
        val screens = deepNavigator.getScreens()
        getMainNavigator().getSlidingPanel().panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        // This looks up the entry at index getTabCount() in the navigator's screen list, the same
        // index passed to switchTab below, not the index argument.
        if (isScreenInstance(screens[getTabCount()])) {
            val screen = screens[getTabCount()] as Screen
            screen.setVisibleToUser(false)
            if (screen.getWebViewModel() != null) {
                screen.getWebViewModel()?.onScreenShown()
            }
        }
        deepNavigator.switchTab(getTabCount(), isSmoothTabChange())
        if (index == 1) {
            val hubScreen = screens[1]
            if (hubScreen is HubScreen) {
                hubScreen.setContentVisible(false)
            }
        }
        refreshWebView()
        hideLoading()
        // A null no-content state refreshes the tab directly. Any other state shows the no-content
        // view, clears isReady and still refreshes the tab.
        if (getNoContent() == null) {
            refreshTab(getTabCount())
        } else {
            if (getMoreMenuView().getMenuState().userMenu == null) {
                showNoInternet()
                // When the view was not ready yet, the More menu is flagged to reload later. The
                // refresh step at the end of this method clears that flag again.
                if (!isReady) {
                    getMoreMenuView().setShouldReload(true)
                }
            }
            showNoContent(null)
            isReady = false
            refreshTab(getTabCount())
        }
        // This now reads the newly shown screen. Its web view model refreshes only if it reports
        // needsRefresh().
        if (isScreenInstance(getNavigationStructure())) {
            (getNavigationStructure() as? Screen)?.getWebViewModel()?.let {
                if (it.needsRefresh()) {
                    it.refresh()
                    getMoreMenuView().setShouldReload(false)
                }
            }
        }
    }

    override fun showLoading() {
        getMainNavigator().getHostActivity().runOnUiThread {
            if (isActiveWebScreen(getNavigationStructure())) {
                if ((getNavigationStructure() as? Screen)?.getWebViewModel() != null) {
                    (getNavigationStructure() as? Screen)?.getWebViewModel()?.showLoading()
                }
            }
        }
    }

    override fun hideLoading() {
        if (isScreenInstance(getNavigationStructure())) {
            val screen = getNavigationStructure() as? Screen
            // The check runs 500 ms later on the Timer's own background thread, not the UI thread.
            // The screen is captured now, so a later tab switch does not change which screen is
            // checked.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    var isLoaded = false
                    if (screen != null) {
                        val webViewModel = screen.getWebViewModel()
                        // The page counts as loaded only when its view model already has a toolbar
                        // state and the sliding panel is not expanded.
                        if (webViewModel != null &&
                            webViewModel.getUiState().getToolbarState() != null &&
                            getMainNavigator().getSlidingPanel().panelState != SlidingUpPanelLayout.PanelState.EXPANDED
                        ) {
                            isLoaded = true
                        }
                    }
                    handleWebViewCallback(isLoaded, 500, javascriptInterfaceManager)
                }
            }, 500)
        }
    }

    override fun resetPageOffset() {
        // Both the scale and the vertical translation return to zero together.
        setPageScale(0f)
        applyTranslationY(0f)
    }

    override fun openFilters() {
        // Standard filters take priority over expanded filters. When both flags are off, nothing
        // opens.
        if (featureConfig.isFiltersEnabled()) {
            FiltersActivity.start(
                getMainNavigator().getHostActivity(),
                VendorsSession.groupId,
                VendorsSession.sectorId,
                VendorsSession.extraFilters,
                true
            )
        } else if (featureConfig.isExpandedFiltersEnabled()) {
            val map = HashMap<String, Any?>()
            map["id_grupo"] = VendorsSession.groupId
            map["id_sector"] = VendorsSession.sectorId
            FiltersExpandedActivity.start(getMainNavigator().getHostActivity(), map, getConsentFlag(), true, null)
        }
    }

    override fun share(callbackName: String?, dataEncoded: String) {
        val data = String(Base64.decode(dataEncoded, Base64.DEFAULT), Charsets.UTF_8)
        try {
            val json = JSONObject(data)
            // Only the FACEBOOK share type is handled. A missing text becomes empty, and a missing
            // or empty url shares nothing.
            if (TextUtils.equals(json.optString("type"), "FACEBOOK")) {
                val text = if (json.has("text")) json.optString("text") else ""
                var url = ""
                if (json.has("url")) {
                    url = json.optString("url")
                }
                if (!TextUtils.isEmpty(url)) {
                    getMainNavigator().shareOnFacebook(text, url)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The back stack is cleared before the root is shown, so getCurrentScreen() returns the root
     * whose page is then reloaded.
     */
    fun clearNavigationStack() {
        deepNavigator.clearBackStack()
        deepNavigator.showRootScreen()
        val navigationStructure = deepNavigator.getCurrentScreen()
        if (navigationStructure is Screen) {
            navigationStructure.getWebViewModel()?.reload()
        }
    }

    override fun getCurrentTab(): Int {
        // The tab layout's position is used only while the current tab is selected. Otherwise the
        // navigator's index is used.
        val tabPosition = takeIf { isCurrentTabSelected() }?.getTabPosition()
        return tabPosition ?: deepNavigator.getCurrentTabIndex()
    }

    override fun isConnected(): Boolean {
        return firstLoad
    }
}
