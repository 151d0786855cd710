/*
 * Declares the vendor list presenter's state and actions: group, sector, title and location
 * fields, paging flags and counts, positional access to vendors and spotlight items, loading and
 * filtering calls, and click and save handlers.
 */
package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.models.DirectoryVendorMetadata
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper

/**
 * The vendor list's presenter as the fragment, its header and its rows use it.
 */
interface VendorListView {

    val view: ProvidersTabView
    /**
     * groupId, sectorId and title are mutable and non-null, while deepLink is read-only.
     */
    var groupId: String
    var sectorId: String
    var title: String
    val deepLink: String
    val geolocationManager: WebViewLocationHelper

    /**
     * totalItems is writable, as are isLastPage and isFirstLoad, so any holder of this interface
     * can change paging state.
     */
    var totalItems: Int
    var locationName: String?
    var isLocationRemoved: Boolean
    var banner: DirectoryVendorMetadata.Banner?
    var isLastPage: Boolean
    var isFirstLoad: Boolean

    val activity: Activity?
    val itemCount: Int
    val spotlightCount: Int

    /**
     * Both positional getters may return null, so callers must check each result before binding a
     * row.
     */
    fun getSpotlightItem(position: Int): DirectoryVendorMetadata.SpotlightItem?
    fun getVendor(position: Int): Provider.Vendor?
    fun getSearchParams(): Map<String, Any>

    fun loadInitialVendors()
    fun loadMore()
    fun refreshVendors()
    fun searchNearMe()
    fun loadUrl(url: String, useGeolocation: Boolean)
    fun onFilterUrl(url: String)
    /**
     * Takes a MutableMap, so the callee is allowed to change the caller's filter map.
     */
    fun applyFilters(filters: MutableMap<String, Any>, isBroadSearch: Boolean)

    fun showCity(city: Provider.City)
    fun setCity(city: Provider.City?)
    fun removeLocation()
    fun hasSelectedCity(): Boolean

    fun setVendorFilter(citySearchBoxListener: CitySearchBoxListener)
    fun showVendorList(query: String?, citySearchBoxListener: CitySearchBoxListener, requestFocus: Boolean)
    fun setRefreshEnabled(enabled: Boolean)
    fun clearCitySearch()
    fun isFilterApplied(): Boolean
    fun hasVendors(): Boolean
    fun hasMorePages(): Boolean
    fun getQuery(): String?
    fun setEmptyVisible(show: Boolean)

    fun refresh()
    fun scrollToTop()
    fun showFilters()
    fun hideFilters()
    fun openVendor(url: String)
    fun openLink(url: String)
    fun onUserChanged(loggedIn: Boolean)
    fun onResume()
    fun onVendorClick(position: Int)
    fun trackVendorClick(url: String?, trackingParams: ProvidersTrackingParams?)

    /**
     * onSuccess and onError default to null, so saveVendorAt(position) is a valid call with no
     * callbacks.
     */
    fun saveVendorAt(
        position: Int,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null
    )
}
