package net.wellavik.launcher.presentation.screens.providers

import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * The city search box of the vendors list header.
 */
interface CitySearchBoxListener {
    fun isCitySearchFocused(): Boolean
    fun resetCitySearch()
    fun dismissCitySearch()
    fun updateDropDownHeight(height: Int)
    fun refreshCitySearch()
    fun onCitiesLoaded(items: List<Provider.City>, query: String?, hasMorePages: Boolean)
}
