package net.wellavik.planner.ui.adapters.expandableadapter.items

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

/**
 * A row of an expandable list: it inflates [layoutId] and binds the view itself. Every row shares
 * one holder, so a tap on a row that expands toggles it.
 */
interface ExpandableAdapterItem : IFlexible<ExpandableItemViewHolder> {
    fun layoutId(): Int
    fun bindView(view: View?, position: Int)
}

class ExpandableItemViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter)
