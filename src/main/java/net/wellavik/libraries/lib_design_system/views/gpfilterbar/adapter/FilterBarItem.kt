/*
 * One chip of the filter bar: its id, shown title and selected state.
 */
package net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter

data class FilterBarItem(val id: Int, val title: String, val isSelected: Boolean)
