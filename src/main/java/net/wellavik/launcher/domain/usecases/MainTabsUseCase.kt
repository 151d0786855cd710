/*
 * Builds the ordered list of main tabs from feature flags, string resources and URL configuration.
 * buildTabs makes the home and vendors tabs either TypedTab or HomeLinkTab depending on flags,
 * adds an optional PlannerTab, then the inspiration and community tabs, and adds a MoreTab only
 * when the planner is off. Each tab's path provider is a lambda that reads
 * userStateManager.isLoggedPreference when it is invoked, not when the tab is built. buildTabs
 * records whether a PlannerTab was added, and getSpecialTabPresent reports that value, so the
 * getter only reflects the list once buildTabs has run.
 */
package net.wellavik.launcher.domain.usecases

import android.content.Context
import ar.com.casamientos.launcher.R
import java.util.regex.Pattern
import net.wellavik.launcher.data.entities.maintab.HomeLinkTab
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.TypedTab
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.libraries.constants.TabPaths

class MainTabsUseCase(
    private val appContext: Context,
    private val endpointsConfig: UrlProvider,
    private val flagSystemManager: FeatureConfig,
    private val userStateManager: UserStateManager
) {

    /**
     * Starts false and is overwritten on every buildTabs call, so it describes only the most
     * recently built list.
     */
    private var specialTabPresent = false

    fun getSpecialTabPresent(): Boolean {
        return specialTabPresent
    }

    /**
     * True when any element is a PlannerTab; false for an empty list.
     */
    fun containsPlannerTab(list: List<MainTab>): Boolean {
        return list.any { it is PlannerTab }
    }

    fun buildTabs(): List<MainTab> {
        val tabs: MutableList<MainTab> = ArrayList()
        // Built even when the flag below discards it. Both home variants use id 0, section index
        // 0, the same patterns and the same home URL; they differ only in class and title
        // resource.
        val homeTab =
            TypedTab(
                0, R.string.page_title_home, R.drawable.prism_ic_tab_home,
                TypedTab.TabType.HOME, 0, { TabPaths.homePath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_home)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_home)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_home))
            )
        tabs.add(
            if (flagSystemManager.isHomeTabEnabled) homeTab else HomeLinkTab(
                0, R.string.page_title_planning, R.drawable.prism_ic_tab_home,
                0, { TabPaths.homePath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_home)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_home)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_home))
            )
        )

        val vendorsTab =
            TypedTab(
                1, R.string.page_title_vendors, R.drawable.prism_ic_tab_search,
                TypedTab.TabType.VENDORS,
                1, { TabPaths.vendorsPath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_vendors)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_vendors)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_vendors))
            )

        tabs.add(
            if (flagSystemManager.isVendorsHomeEnabled()) vendorsTab else HomeLinkTab(
                1, R.string.page_title_vendors, R.drawable.prism_ic_tab_search,
                1, { TabPaths.vendorsPath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_vendors)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_vendors)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_vendors))
            )
        )

        // When enabled, the planner takes id 2, which moves inspiration and community to ids 3 and
        // 4; without it they get ids 2 and 3.
        if (flagSystemManager.isPlannerTabEnabled) {
            tabs.add(PlannerTab(2, R.string.page_title_planning, R.drawable.prism_ic_tab_planner){
                TabPaths.plannerPath(userStateManager.isLoggedPreference)
            })
        }


        // Using tabs.size makes the id equal to the list position, 3 with the planner and 2
        // without, while the section index stays 2, so id and section index can differ.
        tabs.add(
            HomeLinkTab(
                tabs.size, R.string.page_title_inspiration, R.drawable.prism_ic_tab_inspo_2,
                2, { TabPaths.inspirationPath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_inspiration)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_inspiration)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_inspiration))
            )
        )

        // Same id scheme, giving 4 or 3; the flag changes only the icon, and the title, patterns
        // and path stay the community ones.
        tabs.add(
            HomeLinkTab(
                tabs.size,
                R.string.page_title_community, if (flagSystemManager.isDressesIconEnabled) R.drawable.prism_ic_tab_dresses else R.drawable.prism_ic_tab_forums,
                3, { TabPaths.communityPath(userStateManager.isLoggedPreference) },
                Pattern.compile(appContext.getString(R.string.pattern_tab_community)),
                Pattern.compile(appContext.getString(R.string.pattern_home_tab_community)),
                endpointsConfig.buildShortUri(appContext.getString(R.string.url_community))
            )
        )

        // MoreTab and PlannerTab are mutually exclusive, so the list always holds five tabs; here
        // the MoreTab gets id 4.
        if (!flagSystemManager.isPlannerTabEnabled) {
            tabs.add(MoreTab(tabs.size, R.string.page_title_menu, R.drawable.prism_ic_tab_more){
                TabPaths.menuPath(userStateManager.isLoggedPreference)
            })
        }

        // Taken from the list rather than the flag, so it mirrors what was actually added.
        specialTabPresent = containsPlannerTab(tabs)

        return tabs

    }
}
