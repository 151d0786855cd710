package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.providers.categories.CategoryGroups
import net.wellavik.launcher.presentation.screens.providers.categories.model.ProvidersCategoryItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * Screen contract for provider search and categories; implementations own the widgets behind these
 * calls.
 */
interface ProvidersView {

    /**
     * Takes a non-null view, unlike ProvidersSearchView.bindSearchView, which accepts null.
     */
    fun bindSearchView(view: InstantAutoComplete)

    fun showProgress()
    fun hideProgress()

    fun showSuggestions(query: String, callback : ProvidersCallback)

    fun isSearchActive(): Boolean
    fun hasResults(): Boolean
    fun hideKeyboard()
    fun setFilterEnabled(isEnabled : Boolean)

    fun setVisible(isVisible : Boolean)
    fun showEmptyState()
    fun showRetry()
    fun showError()

    fun setSearchEnabled(isEnabled : Boolean)
    fun setRefreshing(isLoading: Boolean)

    fun showSuggestion(suggestion: Provider.Suggest)
    fun showProviderInfo(title : String?, subtitle : String?, logoUrl : String?, vendorUrl : String?)
    fun clearResults()


    fun scrollToTop()

    fun getQuery(): String
    fun setQuery(query: String? )

    fun getSelectedCategory(): CategoryGroups.Category2
    fun setSelectedCategory(selected: CategoryGroups.Category2)

    /**
     * Nullable, so callers must handle a view with no Activity attached.
     */
    fun getActivity(): Activity?
    fun getCategories(): List<ProvidersCategoryItem>

    fun onCleared()
}
