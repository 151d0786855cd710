/*
 * Search outcome holder; Loaded carries the list of matching items.
 */
package net.wellavik.planner.ui.fragments.searcher.model

interface SearchResults {
    val items: List<SearchItem>

    class Loaded(
        override val items: List<SearchItem>
    ) : SearchResults
}
