package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import net.wellavik.data.network.models.vendors.ProvidersTrackingParams
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.models.DirectoryVendorMetadata
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper

interface VendorListView {

    fun setCity(city: Provider.City?)

    fun setQuery(query: String?, showTabs: Boolean)
    fun getQuery(): String?

    fun setSortOrder(order: String)
    fun getSortOrder(): String
    fun refreshVendors()
    fun setCategoryName(categoryName: String)

    fun setEmptyVisible(show: Boolean)
    fun clearVendors()

    fun getVendorCount(): Int
    fun getVendor(index: Int): Provider.Vendor
    fun setVendorFilter(listener: CitySearchBoxListener)

    fun isFilterApplied(): Boolean
    fun clearFilters()

    fun setSubtitle(subtitle: String?)
    fun showCity(city: Provider.City)
    fun showSortSheet()

    fun showTabs()
    fun hideTabs()
    fun clearTabs()

    fun setSelectedTab(tabId: String)
    /**
     * Returns the tab view, whose getVendorListView() points back here, so the two views reference
     * each other.
     */
    fun getTabsView(): ProvidersTabView
    fun showFilters()

    fun hideFilters()
    fun setFiltersVisible(show: Boolean)

    /**
     * The listener may be null, unlike in setVendorFilter.
     */
    fun showVendorList(groupId: String?, listener: CitySearchBoxListener?, autoLocation : Boolean)
    fun scrollToTop()

    fun hasVendors(): Boolean

    /**
     * Paging state, read together with isLoading() and hasMorePages() before another page is
     * requested.
     */
    fun getCurrentPage(): Int


    fun getPageSize(): Int

    fun isLoading(): Boolean
    fun hasMorePages(): Boolean
    fun setPage(page: Int)

    fun getCategoryName(): String
    fun getGroupId(): String
    fun getTitle() : String

    fun setAnalyticsParams(params: Map<String, Any>?, reset: Boolean)
    fun getAnalyticsParams(): Map<String, Any>
    fun getWebViewConfig() : WebViewLocationHelper
    /**
     * Nullable: there may be no banner, and no spotlight item at a given position.
     */
    fun getBanner(): DirectoryVendorMetadata.Banner?
    fun getSpotlightItem(position: Int): DirectoryVendorMetadata.SpotlightItem?
    fun setRefreshEnabled(enabled: Boolean)
    fun trackVendorClick(vendorId: String?, spotlightItem: ProvidersTrackingParams)
    fun trackNativeData()
    fun openVendor(vendorId: String)
    /**
     * These defaults live on the interface and overrides may not redeclare them. A caller that
     * omits a callback passes null.
     */
    fun saveVendor(
        position: Int,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null
    )
    fun getActivity(): Activity?
    fun setRefreshing(isLoading : Boolean)
}
