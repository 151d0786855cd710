/*
 * Backs the guest list inside the guest-app card. It keeps a mutable list of GuestItem, creates
 * one GuestAppItemViewHolder per row and binds each row's photo and click. The owning card
 * replaces the contents through updateItems and must notify the adapter itself. Each bound row
 * reports a click by passing its item's uri to onItemClick.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.guest.GuestItem
import net.wellavik.planner.multi.home.databinding.ViewHolderGuestAppItemV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.viewholder.GuestAppItemViewHolder

internal class GuestAppAdapter(private val items: MutableList<GuestItem> = mutableListOf()) : RecyclerView.Adapter<GuestAppItemViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private lateinit var layoutInflater: LayoutInflater

    var onItemClick: ((String) -> Unit)? = null

    /**
     * Replaces the contents in place without notifying RecyclerView, so callers must call a notify
     * method afterwards.
     */
    fun updateItems(items: List<GuestItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GuestAppItemViewHolder, position: Int) {
        val guestItem = items[position]
        holder.bind(guestItem)
        // The listener is set on every bind so that a recycled holder reports the uri of the item
        // now at this position.
        holder.setOnClickListener { onItemClick?.invoke(guestItem.uri) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GuestAppItemViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return GuestAppItemViewHolder(ViewHolderGuestAppItemV2Binding.inflate(layoutInflater, parent, false))
    }
}
