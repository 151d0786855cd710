/*
 * Contract for a searcher: search(text) publishes its outcome as a ViewState through state.
 */
package net.wellavik.planner.ui.fragments.searcher.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState

interface SearcherViewModel {
    val state: LiveData<ViewState>
    fun search(text: String)
    fun onCleared()
}
