/*
 * Decides whether a URL the app is about to load should open a native screen, a web view or not be
 * handled at all. handleNavigationUrl first requires the host to belong to the supported domain.
 * It then tests a fixed chain of URL matchers with feature and session checks, and the first
 * branch that holds wins. Each taken branch switches the MainView tab and then calls an inherited
 * opener, and it returns true so the caller stops its own loading. openDeepLink does a simpler
 * match of the URL path against two regex string resources, and findTabIndex maps a URL to a tab
 * position.
 */
package net.wellavik.launcher.presentation.core.navigation

import android.content.Context
import android.net.Uri
import ar.com.casamientos.launcher.R
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.utils.UrlChecker
import timber.log.Timber

/**
 * The overridden properties satisfy abstract members of InAppNavigator, whose helpers use them.
 * ureqUtils is only consulted here to tell external URLs from internal ones.
 */
class NavigationRouter(
    override val appContext: Context,
    override val deepNavigationController: PlannerDeepNavigation,
    override val flagSystemManager: FeatureConfig,
    private val ureqUtils: UrlChecker
) : NavigationHandler, InAppNavigator {

    /**
     * Both supertypes declare this method; the qualified super call takes InAppNavigator's
     * implementation (the native inbox flag).
     */
    override fun hasActiveSession(): Boolean = super<InAppNavigator>.hasActiveSession()

    /**
     * Also resolved to the InAppNavigator implementation; it gates the guest list and address
     * collector branches below.
     */
    override fun isNavigationEnabled(): Boolean = super<InAppNavigator>.isNavigationEnabled()

    /**
     * Returns the position of the first tab whose matchesUri accepts the parsed URL, or 0 when
     * none does. For example, with tabs [A, B, C] where only B matches, the result is 1, and a URL
     * no tab claims falls back to the first tab.
     */
    override fun findTabIndex(urlString: String, mainTabList: List<MainTab>): Int {
        return try {
            val incomingUri = Uri.parse(urlString)
            mainTabList.firstOrNull { it.matchesUri(incomingUri) }?.let {
                mainTabList.indexOf(it)
            } ?: 0
        } catch (e: MalformedURLException) {
            0
        }
    }

    override fun handleNavigationUrl(
        mainView: MainView,
        tabIndex: Int,
        currentFragment: Any?,
        originalUrl: URL?,
        nextURL: URL,
        supportedDomain: String,
        allowInApp: Boolean,
        mainTabList: List<MainTab>
    ): Boolean {
        // A null host or a host outside the domain returns false before any tab is switched or
        // screen opened.
        val host = nextURL.host
        if (!isHostInDomain(host, supportedDomain)) return false
        // Order matters: a URL that satisfies several matchers is handled only by the earliest
        // branch whose whole condition is true.
        when {
            // Shown as a web page only when the current tab is not the providers tab and deep
            // links are enabled.
            nextURL.isMoreInfoPage()
                    && !isProvidersTab(tabIndex)
                    && isDeepLinkEnabled() -> {
                mainView.activeProvidersTabAt(tabIndex)
                openWebViewFragment(
                    currentFragment,
                    nextURL,
                    getCurrentTabIndex()
                )
            }
            // Resets the stack, then clears web state only if the active tab is a WebViewHost;
            // other tab types are skipped by the safe cast.
            nextURL.isCategoriesMatched()
                    && isDeepLinkEnabled() -> {
                mainView.activeProvidersTabAt(tabIndex)
                resetNavigation()
                (getActiveTab() as? WebViewHost)?.clearState()
            }
            nextURL.isVendorsMatched()
                    && !nextURL.hasDestCountry()
                    && isDeepLinkEnabled() -> {
                mainView.activeProvidersTabAt(tabIndex)
                // When the previous URL was already a vendors list and a screen sits at stack
                // position 1, the existing VendorsFragment is returned to and refreshed rather
                // than a new one pushed.
                if (originalUrl != null && isVendorsListUrl(
                        originalUrl
                    ) &&
                    deepNavigationController.isScreenInStack(1)
                ) {
                    (deepNavigationController.returnToVendorsFragment() as? VendorsFragment)?.getVendorListView()?.refreshVendors()
                } else {
                    showVendorsByCategoryFragment(currentFragment, nextURL)
                }
            }
            nextURL.isVendorDetailMatched()
                    && isDeepLinkEnabled() -> {
                mainView.activeProvidersTabAt(tabIndex)
                openWebViewFragment(
                    currentFragment,
                    nextURL,
                    getCurrentTabIndex()
                )
            }
            // Home requires that the originating URL is not external; the verification check runs
            // before the tab switch and the stack reset.
            nextURL.isHomeMatched()
                    && !ureqUtils.isExternalUrl(originalUrl?.toString())
                    && isPlannerAvailable() -> {
                showNewUserVerification(mainView, nextURL, allowInApp)
                mainView.activeHomeTabAt(tabIndex)
                resetNavigation()
            }
            nextURL.isChecklistMatched()
                    && allowInApp
                    && isProvidersTabActive() -> {
                mainView.activeHomeTabAt(tabIndex)
                // Internal checklist URLs open natively, and the add-task form opens when that
                // pattern matches; external ones go to the web view.
                if (!ureqUtils.isExternalUrl(nextURL.toString())) {
                    if (nextURL.isChecklistAddNewTaskMatched()) {
                        openChecklistAddTask(currentFragment)
                    } else {
                        openChecklist(currentFragment)
                    }
                } else {
                    openWebViewFragment(currentFragment, nextURL, getCurrentTabIndex())
                }
            }
            nextURL.isChecklistDetailMatched()
                    && allowInApp
                    && isProvidersTabActive() -> {
                mainView.activeHomeTabAt(tabIndex)
                if (!ureqUtils.isExternalUrl(nextURL.toString())) {
                    val taskId =
                        Uri.parse(nextURL.toString()).getQueryParameter(
                            "idTarea"
                        )?.toIntOrNull()
                    // The idTarea value must parse as an Int. For example, "idTarea=42" opens task
                    // 42, while a missing or non-numeric value such as "abc" falls back to the web
                    // view.
                    if (taskId != null) {
                        openChecklistTask(currentFragment, taskId)
                    } else {
                        openWebViewFragment(
                            currentFragment,
                            nextURL,
                            getCurrentTabIndex()
                        )
                    }
                } else {
                    openWebViewFragment(currentFragment, nextURL, getCurrentTabIndex())
                }
            }
            nextURL.isGuestListMatched()
                    && allowInApp && isNavigationEnabled() -> {
                mainView.activeHomeTabAt(tabIndex)
                if (!ureqUtils.isExternalUrl(nextURL.toString())) {
                    openGuestListNative(currentFragment)
                } else {
                    openWebViewFragment(currentFragment, nextURL, getCurrentTabIndex())
                }
            }
            nextURL.isAddressCollectorListMatched()
                    && allowInApp && isNavigationEnabled() -> {
                mainView.activeHomeTabAt(tabIndex)
                // Unlike the neighbouring branches, this one opens natively without checking
                // whether the URL is external.
                openAddressCollector(currentFragment)
            }
            // with(NavigationHandler2) brings its URL extension functions into scope for this one
            // condition.
            with(NavigationHandler2) { nextURL.isInboxHomeMatched(appContext) } && allowInApp && hasActiveSession() -> {
                mainView.activeHomeTabAt(tabIndex)
                // A missing or non-numeric folder yields null, which is passed on to openFolder as
                // is.
                val folderParam =
                    Uri.parse(nextURL.toString()).getQueryParameter(
                        "folder"
                    )
                openFolder(
                    currentFragment,
                    folderParam?.toIntOrNull()
                )
            }
            with(NavigationHandler2) { nextURL.isInboxConversationMatched(appContext, ureqUtils) } && allowInApp && hasActiveSession() -> {
                mainView.activeHomeTabAt(tabIndex)
                // These returns exit handleNavigationUrl with false after the home tab has already
                // been activated.
                val authSolic =
                    Uri.parse(nextURL.toString()).getQueryParameter(
                        "authsolic"
                    ) ?: return false
                // Only the part before the first "x" is parsed. For example, "123x456" gives 123,
                // "789" (no x) gives 789, and "abcx1" returns false.
                openAuthSolicitation(
                    currentFragment,
                    authSolic.substringBefore("x").toIntOrNull() ?: return false
                )
            }
            else -> return false
        }
        // Reached by every branch that did not return early, marking the URL as consumed.
        return true
    }

    /**
     * Both patterns are compiled from string resources on each call, and matches() requires the
     * entire path to fit, not just a prefix.
     */
    override fun openDeepLink(url: URL, tabIndex: Int, currentFragment: Any?, requestCode: Int) {
        val vendorByCategoriesPath =
            Pattern.compile(appContext.getString(R.string.deep_link_pattern_categories))
        val vendorByCategoriesMatcher = vendorByCategoriesPath.matcher(url.path)
        val vendorDetailsPath = Pattern.compile(appContext.getString(R.string.deep_link_pattern_vendors))
        val vendorDetailsMatcher = vendorDetailsPath.matcher(url.path)
        when {
            // Categories pop to the root and then refresh the screen at tabIndex only if it is a
            // HubScreen.
            vendorByCategoriesMatcher.matches() -> {
                Timber.tag("DEEP_LINK").d("native-categories")
                deepNavigationController.popToRoot()
                val screen = deepNavigationController.getScreenAt(tabIndex)
                if (screen is HubScreen) {
                    screen.refreshCategories()
                }
            }

            vendorDetailsMatcher.matches() -> {
                Timber.tag("DEEP_LINK").d("native-vendors")
                showVendorsByCategoryFragment(currentFragment, url)
            }

            else -> {
                // Any path matching neither pattern is shown in a web view on the current tab.
                Timber.tag("DEEP_LINK").d("web-vendor-detail")
                openWebViewFragment(currentFragment,
                    url,
                    getCurrentTabIndex()
                )
            }
        }
    }

    private fun isHostInDomain(host: String?, domain: String): Boolean {
        if (host == null) return false
        val base = domain.removePrefix(".")
        if (base.isEmpty()) return true
        return host.equals(base, ignoreCase = true) ||
            host.endsWith(".$base", ignoreCase = true)
    }

    /**
     * Fires only when in-app handling is allowed and utm_campaign equals the exact campaign value.
     * Any Throwable is swallowed so the home branch still switches tabs.
     */
    private fun showNewUserVerification(mainView: MainView, url: URL, allowInApp: Boolean) {
        try {
            if (allowInApp && Uri.parse(url.toString())
                    .getQueryParameter("utm_campaign") == "new_user_verification_mail"
            ) {
                mainView.onNewUserVerification()
            }
        } catch (e: Throwable) {
            // Failures while reading the campaign parameter are ignored.
        }
    }
}
