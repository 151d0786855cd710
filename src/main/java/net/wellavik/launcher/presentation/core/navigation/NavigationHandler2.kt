/*
 * Shared default logic for two router interfaces: URL matchers that test a URL's path, query or
 * fragment against string-resource patterns, feature-flag checks, tab-index helpers and calls that
 * open screens on a navigator passed in as an untyped activity. Matchers resolve their pattern
 * through appContext on each call, and flag checks read flagSystemManager, so nothing is cached.
 * Tab state lives in deepNavigationController. The MainView extensions select a tab both in the
 * visible tab layout and in that controller, so the two stay in step.
 */
package net.wellavik.launcher.presentation.core.navigation

import android.content.Context
import android.net.Uri

import ar.com.casamientos.launcher.R

import java.net.URL

import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.SectionTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.libraries.base.extensions.matchesPattern
import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * What both routers share: the URL matchers, the flags that gate each route and the screens
 * opened through the navigator (the main view model) passed as activity.
 */
interface NavigationHandler2 : NavigationHandler {

    /**
     * Source of every flag check below, read fresh on each call.
     */
    val flagSystemManager: FeatureConfig
    /**
     * Holds the current tab index and screen; the tab helpers and the MainView extensions read and
     * change navigation through it.
     */
    val deepNavigationController: PlannerDeepNavigation
    /**
     * Resolves the string-resource patterns used by the URL matchers.
     */
    val appContext: Context

    /**
     * The default tabIndex is read from the controller at call time. Only the URL reaches the
     * navigator; the vendor name, id and slug go as null.
     */
    fun showVendorsByCategoryFragment(
        activity: Any?,
        url: URL,
        tabIndex: Int = deepNavigationController.getCurrentTabIndex()
    ) {
        (activity as? ProvidersNavigator)?.openVendorsPage(
            vendorName = null,
            vendorId = null,
            vendorProvSlug = null,
            vendorUrl = url.toString(),
            tabIndex = tabIndex
        )
    }

    /**
     * Same call as openWebViewFragment, with the same defaults.
     */
    fun createWebViewFragmentInNativePart(activity: Any?, url: URL, tabIndex: Int, showBottomNav: Boolean = true, showToolbar: Boolean = false) =
        openWebViewFragment(activity, url, tabIndex, showBottomNav, showToolbar)

    /** The inbox routes are followed only with the native inbox on. */
    override fun hasActiveSession(): Boolean = flagSystemManager.isNativeInboxConversationEnabled()

    /** The guest list and the address collector open natively only with this on. */
    override fun isNavigationEnabled(): Boolean = flagSystemManager.isNativeGuestlistEnabled()

    /**
     * Each flag wrapper reads its flag on every call, so a flag change takes effect on the next
     * route decision.
     */
    fun isChecklistNative(): Boolean = flagSystemManager.isChecklistNative()
    fun hasVendorsSupport(): Boolean = flagSystemManager.isNativeCatalogEnabled()
    fun isHomeNavigable(): Boolean = flagSystemManager.isNativeHomescreenEnabled()
    fun isDeepLinkEnabled(): Boolean = flagSystemManager.isDeepNavigationEnabled
    fun isPlannerAvailable(): Boolean = flagSystemManager.isNativePlannerEnabled
    /**
     * True when the controller's current tab is the fixed providers index 1.
     */
    fun isProvidersTabActive(): Boolean = isProvidersTab(getCurrentTabIndex())

    fun getCurrentTabIndex(): Int = deepNavigationController.getCurrentTabIndex()
    /**
     * clearDeepNavigation makes the same reset.
     */
    fun resetNavigation() = deepNavigationController.resetNavigation()
    fun getActiveTab(): NavigationScreen? = deepNavigationController.getCurrentScreen()

    /** A vendors list or vendor search page. */
    fun isVendorsListUrl(url: URL): Boolean =
        url.path.matchesPattern(appContext.getString(R.string.pattern_tab_vendors))

    /** The web login and sign-up pages, which never open natively. */
    fun isWebOnlyUrl(url: URL?): Boolean =
        url?.path == "/users-login.php" || url?.path == "/users-signup.php"

    fun isProvidersTab(tabIndex: Int): Boolean = tabIndex == getProvidersTabIndex()
    /**
     * Fixed position: home is 0 and providers is 1, whatever the tab list holds.
     */
    fun getProvidersTabIndex(): Int = 1

    /**
     * These extensions take a Context parameter because a companion object cannot reach the
     * interface's appContext, so they can be called without a handler instance.
     */
    companion object {

        /**
         * Kotlin's infix or evaluates both sides, so isUserRequestUrl runs even when the path
         * already matched.
         */
        fun URL.isInboxConversationMatched(context: Context, ureqUtils: UrlChecker): Boolean =
            path.matchesPattern(context.getString(R.string.pattern_inbox_conversation)) or
                    ureqUtils.isUserRequestUrl(toString())

        /**
         * On the inbox home a missing or empty query also counts as a match.
         */
        fun URL.isInboxHomeMatched(context: Context): Boolean {
            return if (path.matchesPattern(context.getString(R.string.pattern_inbox_home))) {
                val query = this.query
                query.isNullOrEmpty() || query.contains("folder=")
            } else if (path.matchesPattern(context.getString(R.string.pattern_inbox_home_vendor_messages))) {
                val query = this.query
                query != null && query.contains("folder=")
            } else {
                false
            }
        }
    }

    /**
     * Each of these reads one flag from flagSystemManager without caching.
     */
    fun isFlagSystemEnabled(): Boolean = flagSystemManager.isOptionS
    fun isFlagSystemPending(): Boolean = flagSystemManager.isFeatureW
    fun isFlagSystemFlagged(): Boolean = flagSystemManager.isFeatureI
    fun isFlagSystemDisabled(): Boolean = flagSystemManager.isOptionD
    fun isFlagSystemActive(): Boolean = flagSystemManager.isOptionV

    fun URL.isVendorDetailMatched(): Boolean  =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_vendor))

    fun URL.isCategoriesMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_categories))

    /**
     * Accepts either the deep-link pattern or the web pattern; or evaluates both.
     */
    fun URL.isGuestListMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_guestlist)) or
                path.matchesPattern(appContext.getString(R.string.pattern_guestlist))

    /**
     * Like the guest list, either the deep-link or the web checklist pattern matches.
     */
    fun URL.isChecklistMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_checklist)) or
                path.matchesPattern(appContext.getString(R.string.pattern_checklist))

    fun URL.isChecklistDetailMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.pattern_checklist_task))

    fun URL.isAddressCollectorListMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_address_collector_list))

    fun URL.isVendorsMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.deep_link_pattern_vendors))

    /**
     * An exact path comparison, not a pattern match, so a trailing slash or extra segment fails.
     */
    fun URL.isVendorsManagerMatched(): Boolean =
        path == appContext.getString(R.string.pattern_vendors_manager)

    /**
     * java.net.URL gives a null query only when there is no "?", so "/budget?" has an empty query
     * and does not match.
     */
    fun URL.isBudgetMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.pattern_budget))
                && query == null

    fun URL.isHomeMatched(): Boolean =
        path.matchesPattern(appContext.getString(R.string.pattern_home_tab_home))

    /**
     * A substring test: any path containing the pattern text matches, wherever it appears.
     */
    fun URL.isWebsiteMatched(): Boolean =
        path.contains(appContext.getString(R.string.pattern_website))

    /**
     * Case-sensitive substring test on the raw query, so "destCountry=ar" matches and so does any
     * query holding that text elsewhere. A null query gives false.
     */
    fun URL.hasDestCountry(): Boolean {
        val query = this.query
        return query != null && query.contains("destCountry")
    }

    /**
     * Exact path; the query is ignored.
     */
    fun URL.isMoreInfoPage(): Boolean = path == "/emp-Form.php"

    fun getHomeTabIndex(): Int = 0

    fun isHomeTab(tabIndex: Int): Boolean =
        tabIndex == getHomeTabIndex()

    fun clearDeepNavigation() = deepNavigationController.resetNavigation()

    fun getDeepNavigationInterface(): NavigationScreen? =
        deepNavigationController.getCurrentScreen()

    /**
     * A null URL gives false, since null never equals the string.
     */
    fun isContactRunMatched(url: URL?): Boolean =
        url?.path == "/emp-ContactarRun.php"

    /**
     * Searches the whole URL string, host and query included, case-sensitively; null gives false.
     */
    fun isLogoutUrl(url: URL?): Boolean =
        if (url != null) {
            url.toString().contains("logout")
        } else false

    /**
     * Does nothing when home is already the given tab. Inside the branch the second argument is
     * always true.
     */
    fun MainView.activeHomeTabAt(tabIndex: Int) {
        if (!isHomeTab(tabIndex)) {
            tabLayout.selectTab(
                tabLayout.getTabAt(getHomeTabIndex())
            )
            deepNavigationController.selectTab(getHomeTabIndex(), !isHomeTab(tabIndex))
        }
    }

    /**
     * Tests the fragment after "#"; a URL without a fragment gives false.
     */
    fun URL.isChecklistAddNewTaskMatched(): Boolean =
        ref?.startsWith(appContext.getString(R.string.pattern_checklist_add_new_task)) ?: false

    fun MainView.activeProvidersTabAt(tabIndex: Int) {
        if (!isProvidersTab(tabIndex)) {
            tabLayout.selectTab(
                tabLayout.getTabAt(getProvidersTabIndex())
            )
            // Unlike the home case, the tab keeps its stack (sendToTopRoot stays false).
            deepNavigationController.selectTab(getProvidersTabIndex())
        }
    }

    /**
     * A no-op when both indexes are equal. Otherwise it records the new index and the switching
     * flag in the view model, then selects the tab in the layout and in the controller with true.
     */
    fun MainView.activeTabAt(
        currentTabIndex: Int,
        tabIndex: Int
    ) {
        if (currentTabIndex != tabIndex) {
            viewModel.updateCurrentTabIndex(tabIndex)
            viewModel.updateIsTabSwitching(true)
            tabLayout.selectTab(tabLayout.getTabAt(tabIndex))
            deepNavigationController.selectTab(tabIndex, true)
        }
    }

    /**
     * This and each open/notify helper below use as?, so a null activity or one that is not a
     * ProvidersNavigator makes the call do nothing.
     */
    fun openWebViewFragment(
        activity: Any?,
        url: URL,
        tabIndex: Int,
        showBottomNav: Boolean = true,
        showToolbar: Boolean = false
    ) {
        (activity as? ProvidersNavigator)?.createWebViewFragmentInNativePart(
            url.toString(),
            tabIndex,
            showBottomNav,
            showToolbar
        )
    }

    fun notifyProvidersPage(activity: Any?, tabIndex: Int) {
        (activity as? ProvidersNavigator)?.getFragmentAt(tabIndex)
    }

    fun openCategoryListTab(activity: Any?, tabIndex: Int) {
        (activity as? ProvidersNavigator)?.selectTab(tabIndex)
    }

    fun openFolder(activity: Any?, tabIndex: Int?) {
        (activity as? ProvidersNavigator)?.showInboxHome(tabIndex)
    }

    fun openHomeTab(activity: Any?, tabIndex: Int) {
        (activity as? ProvidersNavigator)?.showPage(tabIndex)
    }

    fun notifyProvidersTabRefresh(activity: Any?, tabIndex: Int) {
        (activity as? ProvidersNavigator)?.refreshTab(tabIndex)
    }

    fun openGuestListNative(activity: Any?) {
        (activity as? ProvidersNavigator)?.getSearchFragment()
    }

    fun openChecklist(activity: Any?) {
        (activity as? ProvidersNavigator)?.getHomeFragment()
    }

    fun openAddressCollector(activity: Any?) {
        (activity as? ProvidersNavigator)?.getVendorsFragment()
    }

    fun openChecklistAddTask(activity: Any?) {
        (activity as? ProvidersNavigator)?.clearBackStack()
    }

    /**
     * Unlike the other helpers, this one casts to MainViewModel, so only a MainViewModel passed as
     * activity reacts.
     */
    fun openChecklistTask(activity: Any?, taskId: Int) {
        (activity as? MainViewModel)?.openTaskDetail(taskId)
    }

    /** Opens the inbox conversation of the request id. */
    fun openAuthSolicitation(activity: Any?, conversationId: Int) {
        (activity as? ProvidersNavigator)?.navigateToPage(conversationId)
    }

    /**
     * Returns the tabId of the first SectionTab, in list order, whose home URI matches, not its
     * position in the list. Example: tabs [PlannerTab, SectionTab(tabId 5)] with a matching URL
     * give 5. No match gives null.
     */
    fun URL.rootScreenOfTabIndex(mainTabList: List<MainTab>): Int? {
        val filtered = mainTabList.filterIsInstance<SectionTab>()
        for (section in filtered) {
            // The URL is parsed again for each section.
            if (section.matchesHomeUri(Uri.parse(toString()))) {
                return section.tabId
            }
        }
        return null
    }

    /**
     * Returns the list position of the first PlannerTab, not a tab id, and null when there is
     * none. Example: [SectionTab, PlannerTab] gives 1.
     */
    fun List<MainTab>.planningToolsTabIndex(): Int? {
        val index = indexOfFirst { it is PlannerTab }
        return if (index == -1) null else index
    }
}

/** The planning-tools router's view of [NavigationHandler2] (DeepLinkRouter). */
interface NavigationDelegate : NavigationHandler2

/** The providers-tab router's view of [NavigationHandler2] (NavigationRouter). */
interface InAppNavigator : NavigationHandler2
