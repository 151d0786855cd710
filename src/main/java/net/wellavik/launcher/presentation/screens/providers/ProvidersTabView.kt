package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity

interface ProvidersTabView {
    fun setTitle(title: String?)
    fun setSelectedTab(tabId: String?)
    fun showRetry()
    fun showFilters()

    fun showContent()
    fun hideContent()
    fun showStatus(show : Boolean, message: String?)

    fun showLoading()
    fun hideLoading()

    fun scrollToTop()
    fun setAnalyticsParams(params: Map<String, Any>?, reset: Boolean)
    fun hideTabs()
    fun showTabs()
    /**
     * Takes a nullable id, unlike VendorListView.openVendor.
     */
    fun openVendor(vendorId: String?)
    /**
     * Non-null back-reference. Together with VendorListView.getTabsView() it links the two views
     * both ways.
     */
    fun getVendorListView() : VendorListView
    fun clearTabs()
    fun showMessage(message: String?)
    fun getActivity(): Activity?
}
