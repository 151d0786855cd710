/*
 * A RecyclerView adapter that shows a list of vendor items. setItems replaces the list without
 * notifying the RecyclerView, so the caller must trigger a refresh afterwards. Each bind also
 * routes row clicks to onVendorClick.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.planner.multi.home.databinding.ViewHolderVendorListItemBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.VendorItemViewHolder
import net.wellavik.libraries.android.extensions.onClick

/**
 * The list passed here becomes the adapter's own storage, and setItems clears and refills that
 * same list.
 */
class KeepSearchingAdapter(
    private val items: MutableList<KeepSearchingVendorItem> = mutableListOf()
) :
    RecyclerView.Adapter<VendorItemViewHolder>() {

    /**
     * This is read when a click happens, not when the row is bound, so a handler set after binding
     * still receives clicks.
     */
    var onVendorClick: ((KeepSearchingVendorItem) -> Unit)? = null

    /**
     * This copies the entries, so later changes to the argument do not show in the adapter, and it
     * does not call any notify method.
     */
    fun setItems(items: List<KeepSearchingVendorItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VendorItemViewHolder, position: Int) {
        val model = items[position]
        holder.bind(model)
        // The listener is replaced on every bind, so a recycled row reports the model for its
        // current position rather than an earlier one.
        holder.itemView.onClick { onVendorClick?.invoke(model) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ViewHolderVendorListItemBinding.inflate(layoutInflater, parent, false)
        return VendorItemViewHolder(binding)
    }

}
