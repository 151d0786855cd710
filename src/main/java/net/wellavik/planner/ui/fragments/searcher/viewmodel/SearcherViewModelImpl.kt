/*
 * Searches a fixed list of SearchItem given at construction and posts the matches as content to
 * state.
 */
package net.wellavik.planner.ui.fragments.searcher.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.fragments.searcher.model.SearchItem
import net.wellavik.planner.ui.fragments.searcher.model.SearchResults

class SearcherViewModelImpl(
    private val items: List<SearchItem>
) : ViewModel(), SearcherViewModel {

    override val state: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    /**
     * Keeps only titles equal to text ignoring case, so "park" matches "Park" but not "Parking";
     * no match still posts an empty list.
     */
    override fun search(text: String) {
        items
            .filter { it.title.equals(text, true) }
            .let { SearchResults.Loaded(it) }
            .let { ViewState.Content(it) }
            .also { state.postValue(it) }
    }

    public override fun onCleared() {
        // NOOP
    }
}
