package net.wellavik.launcher.presentation.screens.providers.vendors

/**
 * The open vendor list as the main screen hands it the results of the filters and search screens.
 */
interface VendorsView {
    fun applyFilter(groupId: String?, sectorId: String?, title: String, closeDetail: Boolean)
    fun applySearchResult(result: Map<String, Any>, clearAll: Boolean)
}
