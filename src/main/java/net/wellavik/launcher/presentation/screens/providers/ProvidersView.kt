/*
 * Declares the main providers view: search box binding, suggestions fetched with a callback,
 * filter and search toggles, result and category state, and access to Activity and Context. Unlike
 * ProvidersSearchView, its category getter is non-null.
 */
package net.wellavik.launcher.presentation.screens.providers

import android.app.Activity
import android.content.Context
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.providers.categories.CategoryGroups
import net.wellavik.launcher.presentation.screens.providers.categories.model.ProvidersCategoryItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

internal interface ProvidersView {

    fun bindSearchView(view: InstantAutoComplete?)

    fun showProgress()
    fun hideProgress()

    /**
     * Both query and listener are nullable, so a caller may request suggestions without passing a
     * callback.
     */
    fun fetchSuggests(query: String?, listener: ProvidersCallback?)
    fun hideSuggestions()
    fun clearSuggestions()

    fun isSearchActive(): Boolean
    fun hasResults(): Boolean
    fun hideKeyboard()
    fun setFilterEnabled(isEnabled : Boolean)
    fun isFilterEnabled(): Boolean

    fun setVisible(isVisible : Boolean)
    fun showEmptyState()
    fun setSearchEnabled(isEnabled : Boolean)
    fun setRefreshing(isLoading: Boolean)

    fun showSuggestion(suggestion: Provider.Suggest?)
    fun showProviderInfo(id: String?, name: String?, group: String?, sector: String?)
    fun showDataLoading()
    fun clearResults()


    fun scrollToTop()

    fun getQuery(): String?
    fun setQuery(query: String? )

    /**
     * Non-null although setSelectedCategory accepts null, so an implementation must return some
     * ViewMode even after null is set.
     */
    fun getSelectedCategory(): CategoryGroups.ViewMode
    fun setSelectedCategory(selected: CategoryGroups.ViewMode?)

    fun getActivity(): Activity?
    fun getContext(): Context?
    fun getCategories(): List<ProvidersCategoryItem>

    fun onCleared()
}
