package net.wellavik.launcher.presentation.screens.providers

import androidx.fragment.app.Fragment
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment

interface ProvidersNavigator {

    fun getHomeFragment(): Fragment
    fun getSearchFragment(): Fragment
    fun getVendorsFragment(): Fragment

    /**
     * Both return a nullable fragment, so callers must check for null.
     */
    fun getVendorsPage(providerId: String?) : VendorsFragment?
    fun openVendorsPage(sectorId: String?, id: String?, slugId: String?, title: String?, fromPosition: Int) : VendorsFragment?
    fun openVendorsWithCity(
        analyticsParams: Map<String, Any>?,
        categoryId: String?,
        city: Provider.City
    )

    fun getFragmentAt(position: Int): Fragment
    fun showHome()

    /**
     * Position defaults to null, so a bare call passes no position.
     */
    fun showInboxHome(position: Int? = null)
    fun showPage(position: Int)
    fun showTabAt(position: Int)

    fun navigateToPage(position: Int)
    fun selectTab(position: Int?)
    fun popBackStack()
    fun clearBackStack()

    /**
     * Omitted arguments default to saving the fragment to the back stack with hasLoggedIn false.
     */
    fun createWebViewFragmentInNativePart(
        url : String?,
        position: Int,
        saveToBackStack : Boolean = true,
        hasLoggedIn: Boolean = false
    )
}
