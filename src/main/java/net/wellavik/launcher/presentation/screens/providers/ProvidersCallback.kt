package net.wellavik.launcher.presentation.screens.providers

import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * Receives the search suggestions of the categories screen while its search is active.
 */
interface ProvidersCallback {
    fun isActive(): Boolean
    fun update()
    fun clear()
    fun showSuggests(suggests: List<Provider.Suggest?>?, query: String?)
}
