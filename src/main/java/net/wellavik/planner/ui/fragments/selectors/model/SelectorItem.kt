/*
 * Describes one selector row: identity, label, selection flag, row kind and optional leading icon.
 */
package net.wellavik.planner.ui.fragments.selectors.model

import net.wellavik.planner.ui.fragments.selectors.adapter.ItemType

interface SelectorItem {
    val id: Int
    val name: String
    val isSelected: Boolean
    val itemType: ItemType
    val startIcon: Int?
}
