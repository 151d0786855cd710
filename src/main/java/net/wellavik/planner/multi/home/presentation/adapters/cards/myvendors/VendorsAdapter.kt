/*
 * Adapts a list of vendors into `VendorViewHolder` rows. The adapter owns its item list:
 * `setItems` copies the given vendors into it and rebinds everything. Each bind passes row-click
 * and plus callbacks wrapped around that position's vendor. The browse callback takes a URL string
 * and is handed to each holder once, at creation.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.planner.multi.home.databinding.VendorItemBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.VendorViewHolder

internal class VendorsAdapter(
    private val items: MutableList<Vendor2> = mutableListOf(),
    private val itemWidth: Int,
    private val onItemSelected: (Vendor2) -> Unit,
    private val onPlusAction: (Vendor2) -> Unit,
    private val onBrowseAction: (String) -> Unit
) : RecyclerView.Adapter<VendorViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private lateinit var layoutInflater: LayoutInflater

    override fun onBindViewHolder(holder: VendorViewHolder, position: Int) {
        items[position].let { vendor ->
            holder.bind(
                vendor = vendor,
                onItemSelected = { onItemSelected(vendor) },
                onPlusAction = { onPlusAction(vendor) }
            )

            holder.itemView.run {
                // A positive item width is scaled down; otherwise the item keeps its own width
                val newWidth = layoutParams.width.takeUnless { itemWidth > 0 }
                    ?: (itemWidth * ITEM_WIDTH_PERCENTAGE).toInt()

                // For example, an `itemWidth` of 400 gives 400 * 0.875 = 350 pixels, and the
                // height is copied from the current params.
                layoutParams = ViewGroup.LayoutParams(
                    newWidth,
                    holder.itemView.layoutParams.height
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
        if (!this::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }

        return VendorViewHolder(
            viewBinding = VendorItemBinding.inflate(layoutInflater, parent, false),
            onBrowseAction = { onBrowseAction(it) }
        )
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<Vendor2>) {
        // Because the vendors are copied into the owned list, later changes to the caller's list
        // do not reach the adapter.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private companion object {
        const val ITEM_WIDTH_PERCENTAGE = 0.875
    }
}
