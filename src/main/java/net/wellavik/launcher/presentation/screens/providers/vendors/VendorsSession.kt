package net.wellavik.launcher.presentation.screens.providers.vendors

import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * The vendor search in progress, shared by the vendors list, the filters and the main screen.
 */
object VendorsSession {
    var groupId: String? = null
    var sectorId: String? = null
    var title: String? = null
    var extraFilters: String? = null
    var city: Provider.City? = null
    var isBroadSearch: Boolean? = null
    var accepted: Boolean? = null

    val currentCity: Provider.City? get() = city
}
