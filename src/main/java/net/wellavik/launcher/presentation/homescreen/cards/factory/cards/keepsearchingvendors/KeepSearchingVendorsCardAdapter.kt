/*
 * Backs the vendor list inside the keep-searching card. It keeps its own mutable copy of the
 * items, inflates one item layout per row and forwards row taps to itemClickListener. setItems
 * replaces the contents without notifying, so the owner must call notifyDataSetChanged afterwards.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.launcher.presentation.R
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.KeepSearchingVendorsViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder.bind
import net.wellavik.libraries.android.extensions.onClick

data class KeepSearchingVendorsCardAdapter(private val items: MutableList<KeepSearchingVendorItem> = mutableListOf()) : RecyclerView.Adapter<KeepSearchingVendorsViewHolder>() {

    /**
     * Created once from the first parent's context and reused for later rows.
     */
    private lateinit var layoutInflater: LayoutInflater
    var itemClickListener: ((KeepSearchingVendorItem) -> Unit)? = null

    fun setItems(items: List<KeepSearchingVendorItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: KeepSearchingVendorsViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener captures the item at bind time and is replaced on each rebind, so a
        // recycled view always reports its current item.
        holder.itemView.onClick {
            itemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeepSearchingVendorsViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        val view = layoutInflater.inflate(R.layout.item_keep_searching_vendor, parent, false)
        return KeepSearchingVendorsViewHolder(view)
    }
}
