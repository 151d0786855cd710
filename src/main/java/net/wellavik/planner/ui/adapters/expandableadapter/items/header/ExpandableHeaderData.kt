package net.wellavik.planner.ui.adapters.expandableadapter.items.header

/**
 * What a group header shows.
 */
data class ExpandableHeaderData(val title: String)
