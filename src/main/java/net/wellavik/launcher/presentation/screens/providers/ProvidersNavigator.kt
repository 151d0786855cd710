/*
 * Declares the navigation actions the providers screens can ask for: building fragments, switching
 * tabs and pages, opening URLs, vendor lists, filters and favourites, updating badges and managing
 * the back stack. getFragmentAt and the three getters above it return non-null fragments, while
 * openTab, openTools, openVendors and openInbox return nullable ones that callers must check.
 */
package net.wellavik.launcher.presentation.screens.providers

import androidx.fragment.app.Fragment
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsView

interface ProvidersNavigator {

    fun getHomeFragment(): Fragment
    fun getSearchFragment(): Fragment
    fun getVendorsFragment(): Fragment

    /**
     * Both return a nullable fragment (a VendorsFragment), so callers must check for null.
     */
    fun getVendorsPage(providerId: String?) : Fragment?
    fun openVendorsPage(vendorName: String?, vendorId: String?, vendorProvSlug: String?, vendorUrl: String?, tabIndex: Int) : Fragment?
    fun openVendorsWithCity(
        analyticsParams: Map<String, Any>?,
        categoryId: String?,
        city: Provider.City
    )

    fun getFragmentAt(position: Int): Fragment
    fun showHome()

    /**
     * position defaults to null, so showInboxHome() can be called without one; what null selects
     * is left to the implementation.
     */
    fun showInboxHome(position: Int? = null)
    fun showPage(position: Int)
    /**
     * Overloaded below by a version with a message; the two differ only by the leading String?
     * argument.
     */
    fun showTabAt(position: Int)

    /**
     * Shows the tab at position with message over it.
     */
    fun showTabAt(message: String?, position: Int)
    fun refreshTab(position: Int)

    fun openUrl(url: String, tab: Int)
    fun openScreen(groupId: String?, sectorId: String?, title: String?, url: String?, tab: Int)
    fun openFilters(filters: Map<String, Any>, title: String?, city: Provider.City?)
    /**
     * Overloaded by a no-argument openFavorites(), so a call with or without a category id
     * resolves to different members.
     */
    fun openFavorites(categoryId: String?)
    fun navigateUp()

    /**
     * Unlike the Fragment-returning calls, these two return a VendorsView.
     */
    fun openVendorsList(title: String?, groupId: String?, sectorId: String?, query: String?, tabIndex: Int): VendorsView
    fun searchVendors(broadSearch: String): VendorsView
    fun searchProviders(query: Map<String, Any>, location: String?, city: Provider.City?)
    fun openTab(tabIndex: Int): Fragment?
    fun openTools(): Fragment?
    fun openVendors(): Fragment?
    fun openInbox(): Fragment?
    fun openFavorites()
    fun openInvitations()
    fun openProvidersSection(section: Int)
    fun selectProvidersTab(tabIndex: Int)
    fun selectVendorsTab(tabIndex: Int)
    fun reloadProviders()
    fun updateVendorsBadge(count: Int?)
    fun updateInboxBadge(count: Int?)

    fun navigateToPage(position: Int)
    fun selectTab(position: Int?)
    fun popBackStack()
    fun clearBackStack()

    /**
     * saveToBackStack defaults to true and hasLoggedIn to false, so a call giving only url and
     * position passes those two values.
     */
    fun createWebViewFragmentInNativePart(
        url : String?,
        position: Int,
        saveToBackStack : Boolean = true,
        hasLoggedIn: Boolean = false
    )
}
