/*
 * Declares the search screen's view: binding the search box, progress and loading toggles, query
 * and category state, results, errors and provider details.
 */
package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.providers.categories.CategoryGroups

internal interface ProvidersSearchView {

    fun bindSearchView(view: InstantAutoComplete?)

    fun showProgress()
    fun hideProgress()

    fun setQuery(query: String?)

    /**
     * Null when nothing is selected.
     */
    fun getSelectedCategory(): CategoryGroups.ViewMode?
    fun setSelectedCategory(selected: CategoryGroups.ViewMode?)

    @Throws(IllegalAccessException::class)
    fun showSnackbar(show : Boolean, message: String)
    fun scrollToTop()
    fun hideKeyboard()

    fun showRetry()

    fun showError(message: String?)
    fun showEmptyState()
    fun showProviderInfo(name: String?, id: String?, groupId: String?, sectorId: String?)
    fun openUrl(url: String)
    fun showLoading()
    fun showContent()

    fun clearResults()

    /**
     * Nullable, so callers must check it before using the Activity.
     */
    fun getActivity(): Activity?
    fun showMessage(message: String?)
    fun dismissDialog()

}
