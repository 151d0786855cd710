package net.wellavik.launcher.presentation.screens.providers.vendors

import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * The selection the filters screen starts from: it is the vendor search in progress.
 */
object VendorFilters {

    fun setGroupId(groupId: String?) { VendorsSession.groupId = groupId }

    fun setSectorId(sectorId: String?) { VendorsSession.sectorId = sectorId }

    fun setTitle(title: String?) { VendorsSession.title = title }

    fun getCity(): Provider.City? = VendorsSession.city

    /**
     * Forgets the category chosen; the city stays.
     */
    fun resetSelection() {
        VendorsSession.groupId = null
        VendorsSession.sectorId = null
        VendorsSession.title = null
        VendorsSession.extraFilters = null
    }

    fun clear() {
        resetSelection()
        VendorsSession.city = null
        VendorsSession.isBroadSearch = null
    }
}
