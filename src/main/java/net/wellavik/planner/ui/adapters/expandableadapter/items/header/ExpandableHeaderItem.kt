package net.wellavik.planner.ui.adapters.expandableadapter.items.header

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.adapters.expandableadapter.items.ExpandableAdapterItem
import net.wellavik.planner.ui.adapters.expandableadapter.items.ExpandableItemViewHolder

/**
 * A group header whose children are [items]: a tap opens or closes the group, and the arrow points
 * up while it is open.
 */
open class ExpandableHeaderItem(
    private val data: ExpandableHeaderData,
    items: List<ExpandableAdapterItem>
) : AbstractExpandableItem<ExpandableItemViewHolder, ExpandableAdapterItem>(), ExpandableAdapterItem {

    private var level = 0

    init {
        mSubItems = items.toMutableList()
    }

    /** The nesting depth the adapter gives this header (0 is the top). */
    fun setLevel(level: Int) {
        this.level = level
    }

    fun isGroupExpanded(): Boolean = isExpanded

    override fun getExpansionLevel(): Int = level

    override fun layoutId(): Int = LayoutRes.expandable_header

    override fun bindView(view: View?, position: Int) {
        view ?: return
        view.findViewById<TextView>(IdRes.headerTitle).text = data.title
        view.findViewById<View>(IdRes.headerArrow).rotation = if (isExpanded) 180f else 0f
    }

    override fun getLayoutRes(): Int = layoutId()

    /** The holder takes the taps itself, with or without an item click listener on the adapter. */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) =
        ExpandableItemViewHolder(view, adapter).also(view::setOnClickListener)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ExpandableItemViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) = bindView(holder.itemView, position)

    override fun equals(other: Any?): Boolean = other is ExpandableHeaderItem && other.data == data

    override fun hashCode(): Int = data.hashCode()
}
