package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity

/**
 * The vendor list screen as its presenter drives it.
 */
interface ProvidersTabView {
    fun setTitle(title: String?)
    fun showRetry()
    fun showFilters()

    fun showContent()
    fun hideContent()
    fun showStatus(show : Boolean, message: String)

    fun showLoading()
    fun hideLoading()

    fun scrollToTop()
    fun setAnalyticsParams(params: Map<String, Any>, reset: Boolean)
    fun hideTabs()
    fun openVendor(url: String)
    fun openLink(url: String)
    fun openWebView(url: String)
    /**
     * Non-null back-reference. Together with VendorListView.view it links the two views both ways.
     */
    fun getVendorListView() : VendorListView
    fun clearTabs()
    fun clearFilters()
    fun getActivity(): Activity?
}
