package net.wellavik.launcher.presentation.homescreen.cards

/**
 * The tracking of each home tool: a script run in the web view, except trackToolsStats, an event
 * name.
 */
class HomeToolsTrackingEvents(
    val trackWedShotDownload: String,
    val trackStartRegistry: String,
    val trackSpecialOfferClick: String,
    val trackDressesViewAll: String,
    val trackDressesItemClick: String,
    val trackVendorDetail: String,
    val trackItemCheckList: String,
    val trackItemClickCheckList: String,
    val trackCreateWebsite: String,
    val trackToolsStats: String,
    val trackManageVendor: String,
    val trackAssignBudget: String,
    val trackUpdateChecklist: String,
    val trackCreateGuestList: String,
    val hackViewProgram: String,
)
