/*
 * Binds one guest as a flat FlexibleAdapter row whose view is a TextView holding the guest's name.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.planner.multi.guestlist.GuestlistViewTypes
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest

/**
 * A guest row under its group: the guest's name.
 */
class GuestItem(val guest: Guest) : AbstractFlexibleItem<GuestItem.ViewHolder>() {

    /**
     * A plain holder: bindViewHolder casts itemView to TextView, so the layout that getLayoutRes
     * returns must have a TextView root.
     */
    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter)

    override fun getLayoutRes(): Int = GuestlistViewTypes.guestItem

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        (holder.itemView as TextView).text = guest.name
    }

    /**
     * Equal by guest id only, with hashCode returning the same id, so rows for one guest match
     * even when the name or status differs.
     */
    override fun equals(other: Any?): Boolean = other is GuestItem && other.guest.id == guest.id

    override fun hashCode(): Int = guest.id
}
