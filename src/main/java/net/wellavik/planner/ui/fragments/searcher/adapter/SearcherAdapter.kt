/*
 * Lets callers replace a search list's results through this interface.
 */
package net.wellavik.planner.ui.fragments.searcher.adapter

import net.wellavik.planner.ui.fragments.searcher.model.SearchItem

interface SearcherAdapter {
    fun setItems(items: List<SearchItem>)
}
