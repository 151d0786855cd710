/*
 * Adapts the flexible adapter's item hooks to ExpandableAdapterItem: the layout comes from
 * layoutId, every row gets the shared ExpandableItemViewHolder, and binding hands the row view to
 * bindView.
 */
package net.wellavik.planner.ui.adapters.expandableadapter.items

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * A row without children of an expandable list.
 */
abstract class BaseExpandableItem : AbstractFlexibleItem<ExpandableItemViewHolder>(), ExpandableAdapterItem {

    override fun getLayoutRes(): Int = layoutId()

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) =
        ExpandableItemViewHolder(view, adapter)

    /**
     * Payloads are ignored, so even a partial update rebinds the whole row.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ExpandableItemViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) = bindView(holder.itemView, position)
}
