/*
 * Routes in-app URLs to native screens, web view fragments or tab switches, and reports through a
 * Boolean whether the URL was handled here. handleNavigationUrl accepts only the supported domain
 * and its subdomains, then tests the URL against feature patterns in a fixed order. The first
 * match delegates to a single handle*Match or handle* method, whose result is returned as is. The
 * feature handlers share the same steps: optionally leave tab 0 for the planning tools tab, then
 * open a native screen, open a web view, or return false. openDeepLink is separate and matches
 * only the URL path against regex patterns read from string resources.
 */
package net.wellavik.launcher.presentation.core.navigation

import android.content.Context
import android.net.Uri
import ar.com.casamientos.launcher.R
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern
import net.wellavik.core_navigation.navigation_structure.interfaces.NativeNavigationScreen
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.HomeLinkTab
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.TypedTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.utils.UrlChecker
import timber.log.Timber

/**
 * Acts as both the NavigationHandler and the NavigationDelegate. Flags, native screens and web
 * view creation come from the inherited members, and every tab and stack change goes through
 * deepNavigationController.
 */
class DeepLinkRouter(
    override val appContext: Context,
    plannerDeepNavigationController: PlannerDeepNavigation,
    override val flagSystemManager: FeatureConfig,
    val ureqUtils: UrlChecker,
) : NavigationHandler, NavigationDelegate {

    /**
     * The one tab and stack controller that every handler reads from and changes. Tab selections
     * made earlier in a call affect the indexes that later calls in the same method read.
     */
    override val deepNavigationController: PlannerDeepNavigation = plannerDeepNavigationController
    /**
     * Tag for the routing logs. openDeepLink logs under "DEEP_LINK" instead.
     */
    val logTag = "InnerNavigation"

    /**
     * Only index 0 counts, so the feature handlers switch to planning tools only when the user is
     * on the first tab.
     */
    fun isHscTab(currentTabIndex: Int) = currentTabIndex == 0

    /**
     * Selects the tab in the controller first, without resetting it to its root, and then updates
     * the main view's tab indicator from currentTabIndex to the new index.
     */
    fun moveToPlanningToolsTab(
        mainView: MainView,
        currentTabIndex: Int,
        planningToolsTabIndex: Int,
    ) {
        deepNavigationController.selectTab(planningToolsTabIndex, sendToTopRoot = false)
        mainView.activeTabAt(currentTabIndex, planningToolsTabIndex)
    }

    /**
     * Any current screen that is not a NativeNavigationScreen is treated as web.
     */
    fun isCurrentScreenWeb() = !isCurrentScreenNative()

    fun isCurrentScreenNative() = deepNavigationController.getCurrentScreen() is NativeNavigationScreen

    /**
     * Returns true whenever a planning tools tab exists, using the native guest list if
     * isNavigationEnabled() is true and otherwise a web view in the planning tools tab. Without
     * that tab, it returns true only for the native path and leaves web handling to the caller.
     */
    fun handleGuestListMatch(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL,
        planningToolsTabIndex: Int?,
    ): Boolean {
        if (planningToolsTabIndex != null) {
            if (isHscTab(currentTabIndex)) {
                Timber.tag(logTag).d("Guestlist matched & User logged - Have Planning Tools & current tab is HSC --> Move to Planning Tools tab and --->")
                moveToPlanningToolsTab(mainView, currentTabIndex, planningToolsTabIndex)
            }
            return if (isNavigationEnabled()) {
                Timber.tag(logTag).d("Guestlist matched & User logged - Have Planning Tools. Guestlist native")
                openGuestListNative(nav)
                true
            } else {
                Timber.tag(logTag).d("Guestlist matched & User logged - Have Planning Tools. Guestlist web")
                // Opens in planningToolsTabIndex rather than currentTabIndex, so the page lands in
                // planning tools even when no switch happened because the user was not on tab 0.
                createWebViewFragmentInNativePart(nav, originalURL, planningToolsTabIndex, showBottomNav = true, showToolbar = true)
                true
            }
        } else {
            return if (isNavigationEnabled()) {
                Timber.tag(logTag).d("Guestlist matched & User logged - Don't have Planning Tools. Guestlist native")
                openGuestListNative(nav)
                true
            } else {
                Timber.tag(logTag).d("Guestlist matched & User logged - Don't have Planning Tools. Guestlist web")
                false
            }
        }
    }

    /**
     * Opens the page in a new web view only when the current screen is not native. When the
     * current screen is native, or no planning tools tab exists, it returns false.
     */
    fun handleWebsiteMatch(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL,
        planningToolsTabIndex: Int?,
    ): Boolean {
        if (planningToolsTabIndex != null) {
            if (isHscTab(currentTabIndex)) {
                Timber.tag(logTag).d("Website matched & User logged - Have Planning Tools & current tab is HSC --> Move to Planning Tools tab and --->")
                moveToPlanningToolsTab(mainView, currentTabIndex, planningToolsTabIndex)
            }
            return if (isCurrentScreenWeb()) {
                Timber.tag(logTag).d("Website matched & User logged - Have Planning Tools. Current screen is native. Website web")
                // The tab index is read after the possible switch, so a switch from tab 0 puts the
                // page in the tab that was just selected. The toolbar appears only when that tab
                // is the planning tools tab.
                createWebViewFragmentInNativePart(
                    nav,
                    originalURL,
                    deepNavigationController.getCurrentTabIndex(),
                    showBottomNav = true,
                    showToolbar = deepNavigationController.getCurrentTabIndex() == planningToolsTabIndex,
                )
                true
            } else {
                Timber.tag(logTag).d("Website matched & User logged - Have Planning Tools. Current screen is web. Website web")
                false
            }
        } else {
            Timber.tag(logTag).d("Website matched & User logged - Don't have Planning Tools. Website web")
            return false
        }
    }

    /**
     * runCatching drops any exception from rebuilding or parsing the URL, so a bad URL just skips
     * the loader. The loader appears only for a logged-in user whose utm_campaign query value
     * equals "new_user_verification_mail" exactly.
     */
    fun trackNewUserVerification(mainView: MainView, originalURL: URL, isUserLogged: Boolean) {
        runCatching {
            val isNewUserVerification =
                isUserLogged && Uri.parse(originalURL.toString()).getQueryParameter("utm_campaign") == "new_user_verification_mail"
            if (isNewUserVerification) {
                mainView.showLoader()
            }
        }
    }

    /**
     * Budget is handled here only when a planning tools tab exists and the user is on tab 0. That
     * case switches tabs, opens the web view in planning tools, and returns true. Every other case
     * returns false so the page stays in the current web view.
     */
    fun handleBudgetMatch(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL,
        planningToolsTabIndex: Int?,
    ): Boolean {
        if (planningToolsTabIndex != null) {
            if (isHscTab(currentTabIndex)) {
                Timber.tag(logTag).d("Budget matched & User logged - Have Planning Tools & current tab is HSC --> Move to Planning Tools tab and --->")
                moveToPlanningToolsTab(mainView, currentTabIndex, planningToolsTabIndex)
                Timber.tag(logTag).d("Budget matched & User logged - Have Planning Tools. Budget web in createWebViewFragmentInNativePart")
                createWebViewFragmentInNativePart(nav, originalURL, planningToolsTabIndex, showBottomNav = true, showToolbar = true)
                return true
            } else {
                Timber.tag(logTag).d("Budget matched & User logged - Have Planning Tools & current tab is not HSC. Budget web in same WebViewFragment")
                return false
            }
        } else {
            Timber.tag(logTag).d("Budget matched & User logged - Don't have Planning Tools. Budget web in same WebViewFragment")
            return false
        }
    }

    /**
     * The native checklist flag is checked before the current screen type. If it is set, the
     * native checklist opens whether or not the current screen is web.
     */
    fun handleChecklistMatch(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL,
        planningToolsTabIndex: Int?,
    ): Boolean {
        if (planningToolsTabIndex != null) {
            if (isHscTab(currentTabIndex)) {
                Timber.tag(logTag).d("Checklist matched & User logged - Have Planning Tools & current tab is HSC --> Move to Planning Tools tab and --->")
                moveToPlanningToolsTab(mainView, currentTabIndex, planningToolsTabIndex)
            }
            // With planning tools and a non-native checklist, a new web view opens only over a
            // non-native screen. Over a native screen it returns false.
            if (isChecklistNative()) {
                Timber.tag(logTag).d("Checklist matched & User logged - Have Planning Tools. Checklist native")
                openChecklist(nav)
                return true
            } else if (isCurrentScreenWeb()) {
                Timber.tag(logTag).d("Checklist matched & User logged - Have Planning Tools. Current screen is native. Checklist web")
                createWebViewFragmentInNativePart(
                    nav,
                    originalURL,
                    deepNavigationController.getCurrentTabIndex(),
                    showBottomNav = true,
                    showToolbar = deepNavigationController.getCurrentTabIndex() == planningToolsTabIndex,
                )
                return true
            } else {
                Timber.tag(logTag).d("Checklist matched & User logged - Have Planning Tools. Current screen is web. Checklist web")
                return false
            }
        } else {
            if (isChecklistNative()) {
                Timber.tag(logTag).d("Checklist matched & User logged - Don't have Planning Tools. Checklist native")
                openChecklist(nav)
                return true
            } else {
                Timber.tag(logTag).d("Checklist matched & User logged - Don't have Planning Tools. Checklist web")
                return false
            }
        }
    }

    /**
     * Follows the same rules as handleWebsiteMatch: an optional switch from tab 0, then a web view
     * only when the current screen is not native.
     */
    fun handleVendorsManagerMatch(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL,
        planningToolsTabIndex: Int?,
    ): Boolean {
        if (planningToolsTabIndex != null) {
            if (isHscTab(currentTabIndex)) {
                Timber.tag(logTag).d("Vendors Manager matched & User logged - Have Planning Tools & current tab is HSC --> Move to Planning Tools tab and --->")
                moveToPlanningToolsTab(mainView, currentTabIndex, planningToolsTabIndex)
            }
            if (isCurrentScreenWeb()) {
                Timber.tag(logTag).d("Vendors Manager matched & User logged - Have Planning Tools. Current screen is native. Vendors Manager web")
                createWebViewFragmentInNativePart(
                    nav,
                    originalURL,
                    deepNavigationController.getCurrentTabIndex(),
                    showBottomNav = true,
                    showToolbar = deepNavigationController.getCurrentTabIndex() == planningToolsTabIndex,
                )
                return true
            } else {
                Timber.tag(logTag).d("Vendors Manager matched & User logged - Have Planning Tools. Current screen is web. Vendors Manager web")
                return false
            }
        } else {
            Timber.tag(logTag).d("Vendors Manager matched & User logged - Don't have Planning Tools. Vendors Manager web")
            return false
        }
    }

    /**
     * tabIndex must be a valid index into mainTabList, because the list is indexed directly. The
     * tab is selected with sendToTopRoot = true before its type is checked. A HomeLinkTab loads
     * nextURL without the bottom nav. A TypedTab opens its category list or home screen only when
     * those checks pass, and other tab types only get selected. In every case the indicator is
     * updated and true is returned.
     */
    fun handleRootScreenOfTab(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL?,
        nextURL: URL,
        isUserLogged: Boolean,
        mainTabList: List<MainTab>,
        tabIndex: Int,
    ): Boolean {
        Timber.tag(logTag).d("Url is root page of tab $tabIndex. Moving to this")
        deepNavigationController.selectTab(tabIndex, sendToTopRoot = true)
        val tabItem = mainTabList[tabIndex]
        if (tabItem is HomeLinkTab) {
            Timber.tag(logTag).d("Url is root page of tab $tabIndex and is Web. Moving to this")
            createWebViewFragmentInNativePart(nav, nextURL, tabIndex, showBottomNav = false)
        } else if (tabItem is TypedTab) {
            Timber.tag(logTag).d("Url is root page of tab $tabIndex and is Native. Moving to this")
            if (nextURL.isCategoriesMatched() && hasVendorsSupport()) {
                Timber.tag(logTag).d("Url is root page of tab $tabIndex and is Category list. Moving to this")
                openCategoryListTab(nav, tabIndex)
            } else if (nextURL.isHomeMatched() && !isWebOnlyUrl(originalURL) && isHomeNavigable()) {
                trackNewUserVerification(mainView, nextURL, isUserLogged)
                openHomeTab(nav, tabIndex)
            }
        }
        mainView.activeTabAt(currentTabIndex, tabIndex)
        return true
    }

    @Suppress("ReturnCount")
    override fun handleNavigationUrl(
        mainView: MainView,
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL?,
        nextURL: URL,
        supportedDomain: String,
        isUserLogged: Boolean,
        mainTabList: List<MainTab>,
    ): Boolean {
        // Both indexes are computed once, before the host check, and reused by the branches below.
        val planningToolsTabIndex = mainTabList.planningToolsTabIndex()
        val rootScreenOfTabIndex = nextURL.rootScreenOfTabIndex(mainTabList)
        Timber.tag(logTag).d(
            "New URL to handle." +
                " Tab: $currentTabIndex," +
                " planningToolsTabIndex: $planningToolsTabIndex," +
                " rootScreenOfTabIndex: $rootScreenOfTabIndex," +
                " isUserLogged: $isUserLogged," +
                " supportedDomain: $supportedDomain," +
                " nextURL: $nextURL",
        )
        val nextURLHost = nextURL.host
        // Only supportedDomain and its subdomains are routed. Any other host returns false without
        // checking any pattern.
        if (nextURLHost == supportedDomain || nextURLHost.endsWith(".$supportedDomain")) {
            // Branch order decides priority, and each branch returns its handler's result as is. A
            // false from a handler does not fall through to later branches. For example, a
            // logged-in user's website URL that is also a tab root goes to handleWebsiteMatch and
            // never reaches the root-of-tab branch. The logged-in feature branches are tried
            // before the tab-root branch.
            when {
                // Checklist URLs are split into two cases. Add-task URLs skip this branch and
                // reach the add-task branch further down.
                nextURL.isChecklistMatched() && !nextURL.isChecklistAddNewTaskMatched() && isUserLogged -> {
                    return handleChecklistMatch(mainView, currentTabIndex, nav, nextURL, planningToolsTabIndex)
                }

                nextURL.isGuestListMatched() && isUserLogged -> {
                    return handleGuestListMatch(mainView, currentTabIndex, nav, nextURL, planningToolsTabIndex)
                }

                nextURL.isBudgetMatched() && isUserLogged -> {
                    return handleBudgetMatch(mainView, currentTabIndex, nav, nextURL, planningToolsTabIndex)
                }

                nextURL.isVendorsManagerMatched() && isUserLogged -> {
                    return handleVendorsManagerMatch(mainView, currentTabIndex, nav, nextURL, planningToolsTabIndex)
                }

                nextURL.isWebsiteMatched() && isUserLogged -> {
                    return handleWebsiteMatch(mainView, currentTabIndex, nav, nextURL, planningToolsTabIndex)
                }

                rootScreenOfTabIndex != null -> {
                    return handleRootScreenOfTab(mainView, currentTabIndex, nav, originalURL, nextURL, isUserLogged, mainTabList, rootScreenOfTabIndex)
                }

                // A vendors URL with a destination country is not handled here and ends with
                // false.
                nextURL.isVendorsMatched() && !nextURL.hasDestCountry() && hasVendorsSupport() -> {
                    return handleVendorsList(currentTabIndex, nav, originalURL, nextURL)
                }

                nextURL.isChecklistDetailMatched() && isUserLogged && isChecklistNative() -> {
                    return handleChecklistDetail(currentTabIndex, nav, nextURL)
                }

                nextURL.isChecklistMatched() && nextURL.isChecklistAddNewTaskMatched() && isUserLogged -> {
                    return handleChecklistAddTask(currentTabIndex, nav, nextURL)
                }

                nextURL.isAddressCollectorListMatched() && isUserLogged && isNavigationEnabled() -> {
                    return handleAddressCollector(nav)
                }

                // The inbox home branch needs an active session as part of its condition. The
                // conversation branch below matches without one and then returns false itself.
                with(NavigationHandler2) { nextURL.isInboxHomeMatched(appContext) } && isUserLogged && hasActiveSession() -> {
                    return handleFolder(nav, nextURL)
                }

                with(NavigationHandler2) { nextURL.isInboxConversationMatched(appContext, ureqUtils) } && isUserLogged -> {
                    return if (hasActiveSession()) {
                        handleAuthSolicitation(nav, nextURL)
                    } else {
                        false
                    }
                }
            }
        }
        return false
    }

    fun handleAddressCollector(nav: Any?): Boolean {
        openAddressCollector(nav)
        return true
    }

    /**
     * Returns the position of the first tab whose matchesUri accepts the parsed URL. It falls back
     * to 0 when no tab matches or the list is empty.
     */
    override fun findTabIndex(urlString: String, mainTabList: List<MainTab>): Int {
        try {
            val incomingUri = Uri.parse(urlString)
            for (tab in mainTabList) {
                if (tab.matchesUri(incomingUri)) {
                    return mainTabList.indexOf(tab)
                }
            }
        } catch (e: MalformedURLException) {
        }
        return 0
    }

    /**
     * Always returns true. A native checklist opens its add-task screen, and otherwise the URL
     * loads in a web view in the current tab.
     */
    @Suppress("ReturnCount")
    fun handleChecklistAddTask(
        currentTabIndex: Int,
        nav: Any?,
        nextURL: URL,
    ): Boolean {
        val isNativeChecklist = isChecklistNative()
        if (isNativeChecklist) {
            openChecklistAddTask(nav)
        } else if (!isNativeChecklist) {
            createWebViewFragmentInNativePart(nav, nextURL, currentTabIndex)
        }
        return true
    }

    /**
     * Web-only URLs go straight to a web view. Otherwise the numeric idTarea query value picks the
     * native task. For example, "?idTarea=42" opens task 42, while a missing or non-numeric value
     * such as "abc" falls back to the web view. Always returns true.
     */
    fun handleChecklistDetail(
        currentTabIndex: Int,
        nav: Any?,
        nextURL: URL,
    ): Boolean {
        val isWebRegisterOrLogin = isWebOnlyUrl(nextURL)
        when {
            isWebRegisterOrLogin -> createWebViewFragmentInNativePart(nav, nextURL, currentTabIndex)
            !isWebRegisterOrLogin -> {
                val taskId = Uri.parse(nextURL.toString()).getQueryParameter("idTarea")?.toIntOrNull()
                taskId?.let {
                    openChecklistTask(nav, it)
                } ?: createWebViewFragmentInNativePart(nav, nextURL, currentTabIndex)
            }
        }
        return true
    }

    fun handleAuthSolicitation(
        nav: Any?,
        nextURL: URL,
    ): Boolean {
        val providerSolicitationId = Uri.parse(nextURL.toString()).getQueryParameter("authsolic")
        return providerSolicitationId?.let {
            // Only the text before the first "x" is used, so "123x456" gives 123. A missing
            // parameter returns false. An empty or non-numeric prefix also returns false.
            val solicitationId = it.substringBefore("x").toIntOrNull() ?: return false
            openAuthSolicitation(nav, solicitationId)
            true
        } ?: false
    }

    /**
     * A missing or non-numeric folder parameter still opens the folder screen, with a null id. The
     * method always reports the URL as handled.
     */
    fun handleFolder(
        nav: Any?,
        nextURL: URL,
    ): Boolean {
        val folderId = Uri.parse(nextURL.toString()).getQueryParameter("folder")?.toIntOrNull()
        openFolder(nav, folderId)
        return true
    }

    /**
     * Refreshes in place only when the previous URL was also a vendors list and the current tab
     * has a screen in its stack. That screen is refreshed only if it is a VendorsFragment, and
     * nothing happens otherwise. All other cases push the vendors-by-category screen. Always
     * returns true.
     */
    fun handleVendorsList(
        currentTabIndex: Int,
        nav: Any?,
        originalURL: URL?,
        nextURL: URL,
    ): Boolean {
        if (originalURL != null &&
            isVendorsListUrl(originalURL) &&
            deepNavigationController.isScreenInStack(currentTabIndex)
        ) {
            Timber.tag(logTag).d("Vendors list matched & doesn't have dest country - 1")
            deepNavigationController.getScreenAt(currentTabIndex)
                ?.let { if (it is VendorsFragment) it.getVendorListView().refreshVendors() }
        } else {
            Timber.tag(logTag).d("Vendors list matched & doesn't have dest country - 2")
            showVendorsByCategoryFragment(nav, nextURL, currentTabIndex)
        }
        return true
    }

    override fun openDeepLink(
        url: URL,
        tabIndex: Int,
        navOptions: Any?,
        currentTabIndex: Int,
    ) {
        // Both patterns are compiled from string resources on each call. matches() requires the
        // whole URL path to match, so a pattern that fits only part of the path falls through to
        // the web view.
        val patternCategories = Pattern.compile(appContext.getString(R.string.deep_link_pattern_categories))
        val patternVendors = Pattern.compile(appContext.getString(R.string.deep_link_pattern_vendors))
        val path = url.path
        val categoryMatcher = patternCategories.matcher(path)
        val vendorsMatcher = patternVendors.matcher(path)
        when {
            // The categories pattern is tested first, so a path that fits both patterns is handled
            // as categories.
            categoryMatcher.matches() -> {
                Timber.tag("DEEP_LINK").d("native-categories")
                deepNavigationController.popToRoot()
                // The root screen is read after popToRoot, and it only shows categories
                // if it is a HubScreen.
                val screen = deepNavigationController.getTabScreens(tabIndex)?.firstOrNull()
                if (screen is HubScreen) {
                    screen.showCategories()
                }
            }
            // Unlike the categories branch, this branch and the web view branch use
            // currentTabIndex rather than tabIndex.
            vendorsMatcher.matches() -> {
                Timber.tag("DEEP_LINK").d("native-vendors")
                showVendorsByCategoryFragment(navOptions, url, currentTabIndex)
            }
            else -> {
                Timber.tag("DEEP_LINK").d("web-vendor-detail")
                createWebViewFragmentInNativePart(navOptions, url, currentTabIndex)
            }
        }
    }
}
