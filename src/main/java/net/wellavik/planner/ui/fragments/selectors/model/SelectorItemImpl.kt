/*
 * Gives a concrete selector row whose row kind and selection flag are mutable vars, defaulting to
 * an unselected plain item with no icon.
 */
package net.wellavik.planner.ui.fragments.selectors.model

import androidx.annotation.DrawableRes
import net.wellavik.planner.ui.fragments.selectors.adapter.ItemType

class SelectorItemImpl(
    override var itemType: ItemType = ItemType.ITEM,
    override val id: Int,
    override val name: String,
    override var isSelected: Boolean = false,
    @DrawableRes override val startIcon: Int? = null,
) : SelectorItem
