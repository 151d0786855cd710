/*
 * Builds the HomeToolsCards object for Koin. Two feature flags and the login state are read from
 * scope objects when it is created, and a fixed set of tracking strings is passed in. Because the
 * module registers it as a factory, those values are taken again on each request rather than kept
 * from an earlier one.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.presentation.homescreen.cards.HomeToolsCards
import net.wellavik.launcher.presentation.homescreen.cards.HomeToolsTrackingEvents
import net.wellavik.launcher.presentation.utils.FeatureChecks
import org.koin.core.definition.Definition

/**
 * Most tracking strings are call expressions held as text. Each has category 'HomeTools', action
 * 'a-click' and a label of '+'-joined parts that starts with 'd-mobile_app' and ends with
 * 'native'. trackToolsStats is a bare event name instead. Each string is one literal, so edits
 * must keep its quotes, commas and closing semicolon. userIsLogged is a snapshot taken when this
 * lambda runs, so a later login does not change that instance.
 */
internal val homeToolsCardsDefinition: Definition<HomeToolsCards> = {

    HomeToolsCards(
        isFeatureOne = FeatureChecks.isFeatureOne(get()),
        isFeatureTwo = FeatureChecks.isFeatureTwo(get()),
        userIsLogged = get<UserProvider>().user.isLogged,
        trackingEvents = HomeToolsTrackingEvents(
            trackWedShotDownload = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-wedshoots+i-download+native', 0, 1);",
            trackStartRegistry = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-registry+i-start_registry+native', 0, 1);",
            trackSpecialOfferClick = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-special_offers+i-accept+native', 0, 1);",
            trackDressesViewAll = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-dresses+i-view_all+native', 0, 1);",
            trackDressesItemClick = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-dresses+dt-dress_item+native', 0, 1);",
            trackVendorDetail = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-recommended_vendors+i-vendor_profile+native', 0, 1);",
            trackItemCheckList = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-checklist+i-item_completed+native', 0, 1);",
            trackItemClickCheckList = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-checklist+dt-item_checklist+native', 0, 1);",
            trackCreateWebsite = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-website+i-create_website+native', 0, 1);",
            trackToolsStats = "tools_stats_tapped",
            trackManageVendor = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-shortcut+dt-vendor_manager+native', 0, 1);",
            trackAssignBudget = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-shortcut+dt-tool_budget+native', 0, 1);",
            trackUpdateChecklist = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-shortcut+dt-tool_checklist+native', 0, 1);",
            trackCreateGuestList = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-shortcut+dt-tool_guestlist+native', 0, 1);",
            hackViewProgram = "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-rewards+i-view_program+native', 0, 1);",
        )
    )

}
