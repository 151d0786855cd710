/*
 * Search results need only a title, the text each row shows.
 */
package net.wellavik.planner.ui.fragments.searcher.model

interface SearchItem {
    val title: String
}
