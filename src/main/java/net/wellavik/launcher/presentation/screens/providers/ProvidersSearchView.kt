package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.providers.categories.CategoryGroups

interface ProvidersSearchView {

    /**
     * Accepts null, unlike ProvidersView.bindSearchView.
     */
    fun bindSearchView(view: InstantAutoComplete?)

    fun showProgress()
    fun hideProgress()

    fun setQuery(query: String?)

    fun getSelectedCategory(): CategoryGroups.Category2
    fun setSelectedCategory(selected: CategoryGroups.Category2)

    @Throws(IllegalAccessException::class)
    fun showSnackbar(show : Boolean, message: String)
    fun scrollToTop()
    fun hideKeyboard()

    fun showRetry()

    fun showError(message: String)
    fun showEmptyState()
    fun showProviderInfo(name: String, sector: String, category: String, accountId: String)

    fun clearResults()

    fun getActivity(): Activity?
    fun showMessage(message: String?)
    fun dismissDialog()

}
