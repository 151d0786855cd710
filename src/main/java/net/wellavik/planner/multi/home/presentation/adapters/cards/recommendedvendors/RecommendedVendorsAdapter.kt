/*
 * Shows recommended vendor items in a RecyclerView, one VendorListItemViewHolder per item, and
 * passes each tap to onItemClickListener along with the tapped item.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorItem
import net.wellavik.libraries.android.extensions.setOnClickAction
import net.wellavik.planner.multi.home.databinding.ViewHolderVendorListItemBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder.VendorListItemViewHolder

class RecommendedVendorsAdapter(
    private val items: MutableList<RecommendedVendorItem> = mutableListOf(),
) : RecyclerView.Adapter<VendorListItemViewHolder>() {

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller must call a notify
     * method afterwards, as RecommendedVendorsViewHolder.setVendorItems does.
     */
    fun setItems(newItems: List<RecommendedVendorItem>) {
        items.clear()
        items.addAll(newItems)
    }

    var onItemClickListener: ((RecommendedVendorItem) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VendorListItemViewHolder, position: Int) {
        val vendor = items[position]
        holder.bind(vendor)
        // The item is captured at bind time, but the listener is read at tap time, so changing
        // onItemClickListener later takes effect without rebinding.
        holder.itemView.setOnClickAction { onItemClickListener?.invoke(vendor) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorListItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        val binding = ViewHolderVendorListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VendorListItemViewHolder(binding)
    }
}
