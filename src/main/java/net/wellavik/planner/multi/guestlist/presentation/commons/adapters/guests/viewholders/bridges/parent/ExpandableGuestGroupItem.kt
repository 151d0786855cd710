/*
 * Builds a FlexibleAdapter group row that owns one GuestItem for each guest of its GuestGroupItem
 * and binds it through GuestGroupViewHolder. Binding records the adapter position, and each expand
 * or collapse passes that last position back to the GuestGroupItem.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.guestlist.GuestlistViewTypes
import net.wellavik.planner.multi.guestlist.databinding.GuestGroupBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.parent.GuestGroupViewHolder
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestGroupItem

/**
 * A group row whose children are its guests; expanding or collapsing it reports its position.
 */
class ExpandableGuestGroupItem(
    private val item: GuestGroupItem
) : AbstractExpandableItem<GuestGroupViewHolder, GuestItem>() {

    /**
     * Null until the first bind, so a setExpanded before any bind reports null.
     */
    private var position: Int? = null
    val group: GuestListGroup get() = item.group

    init {
        // Children are built once, at construction, so a changed guest list needs a new item.
        mSubItems = item.guests.map(::GuestItem).toMutableList()
    }

    val children: List<GuestItem> get() = subItems.orEmpty()

    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        // Called after super, so the expanded state has already changed when onPositionChanged
        // runs.
        item.onPositionChanged(position)
    }

    override fun getLayoutRes(): Int = GuestlistViewTypes.guestGroup

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): GuestGroupViewHolder =
        GuestGroupViewHolder(GuestGroupBinding.bind(view), adapter, false)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: GuestGroupViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Kept for setExpanded, which receives no position of its own.
        this.position = position
        holder.bind(group, children.size, this)
    }

    /**
     * Equal by group id alone, matching hashCode, so a rebuilt item for the same group matches the
     * old one.
     */
    override fun equals(other: Any?): Boolean = other is ExpandableGuestGroupItem && other.group.id == group.id

    override fun hashCode(): Int = group.id
}
