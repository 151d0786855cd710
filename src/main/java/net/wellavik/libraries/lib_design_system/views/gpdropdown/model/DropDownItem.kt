/*
 * A selectable drop-down entry: its id and shown text.
 */
package net.wellavik.libraries.lib_design_system.views.gpdropdown.model

data class DropDownItem(val id: Int, val description: String)
