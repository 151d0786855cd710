/*
 * Feeds a list of Deal entries into a RecyclerView by inflating one item binding per
 * DealViewHolder and binding each row's deal to it. setItems replaces the backing list's contents
 * in place but sends no change notification, so the caller must refresh the adapter afterwards.
 * Row clicks are reported by deal id through itemClickListener.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.deals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.deals.Deal
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.planner.multi.home.databinding.ViewHolderDealItemV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealViewHolder

class DealsAdapter(
    private val items: MutableList<Deal> = mutableListOf()
) : RecyclerView.Adapter<DealViewHolder>() {

    var itemClickListener: ((dealId: Int) -> Unit)? = null
    private lateinit var layoutInflater: LayoutInflater

    fun setItems(items: List<Deal>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row id is the deal id, so when stable ids are on, a holder can be looked up by its deal
     * id.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun onBindViewHolder(holder: DealViewHolder, position: Int) {
        val deal = items[position]
        holder.bind(deal)
        // The listener property is read at click time, so replacing it later also affects rows
        // that are already bound.
        holder.itemView.onClick { itemClickListener?.invoke(deal.id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealViewHolder {
        if (!this::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return DealViewHolder(ViewHolderDealItemV2Binding.inflate(layoutInflater, parent, false))
    }
}
