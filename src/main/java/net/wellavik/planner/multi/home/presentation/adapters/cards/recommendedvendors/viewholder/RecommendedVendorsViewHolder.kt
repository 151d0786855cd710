/*
 * Drives the "recommended vendors" card, which has a filter bar for switching vendor and a list of
 * RecommendedVendorItem rows. bind sets the title, the chosen vendor, the rows and then the
 * switcher, in that order. Picking a switcher entry reports the matching RecommendedVendor2
 * through onVendorSelected. Tapping a row goes to the adapter's listener, and the "see more"
 * button goes to the listener from setOnButtonClick. The primary and secondary buttons of the
 * shared layout are hidden.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder

import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorItem
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendor2
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse
import net.wellavik.libraries.android.extensions.addItemSpacing
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.visibleIfOrGone
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter.FilterBarItem
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.RecommendedVendorsAdapter

class RecommendedVendorsViewHolder(private val binding: KeepSearchingCardBinding) :
    BaseCardViewHolder(binding.root, binding.content, binding.root.resources.getDimensionPixelOffset(R.dimen.home_recommended_vendors_card_offset)) {

    private val vendorAdapter = RecommendedVendorsAdapter()
    var onVendorSelected: ((RecommendedVendor2) -> Unit)? = null
    private var vendors: List<RecommendedVendor2> = emptyList()
    private var vendorItems: List<RecommendedVendorItem> = emptyList()

    init {
        // Switcher entries carry id.hashCode() as their Int id, so the selection is mapped back by
        // comparing hash codes against the current vendors list; when nothing matches, no callback
        // runs.
        binding.vendorSwitcher.setOnItemSelected { item ->
            vendors.find { it.id.hashCode() == item.id }?.let {
                onVendorSelected?.invoke(it)
            }
        }
        binding.recyclerVendors.apply {
            adapter = vendorAdapter
            addItemSpacing(itemView.context.resources.getDimensionPixelSize(R.dimen.home_recommended_vendors_item_spacing))
        }
        binding.keepSearchingButton.text = binding.root.context.getString(R.string.home_recommended_vendors_see_more)
        binding.primaryButton.gone()
        binding.secondaryButton.gone()
        setTitle(binding.root.context.getString(R.string.home_recommended_vendors_for_your_wedding))
    }

    /**
     * notifyDataSetChanged is needed because the adapter's setItems does not notify. Scrolling to
     * 0 makes a new set start at its first row instead of the old scroll offset.
     */
    fun setVendorItems(value: List<RecommendedVendorItem>) {
        vendorAdapter.setItems(value)
        vendorAdapter.notifyDataSetChanged()
        binding.recyclerVendors.scrollToPosition(0)
        vendorItems = value
    }

    fun setAdapterItemClickListener(listener: ((RecommendedVendorItem) -> Unit)?) {
        vendorAdapter.onItemClickListener = listener
    }

    fun setOnButtonClick(listener: (() -> Unit)?) {
        binding.keepSearchingButton.setOnClickListener { listener?.invoke() }
    }

    fun bind(recommendedVendors: RecommendedVendorsResponse, selectedVendor: RecommendedVendor2?) {
        setTitle(recommendedVendors.title)
        // Assigned before setVendors so that a vendor chosen by the caller wins; a null here lets
        // setVendors fall back to the first vendor.
        this.selectedVendor = selectedVendor
        setVendorItems(recommendedVendors.vendorItems)
        setVendors(recommendedVendors.vendors())
    }

    var selectedVendor: RecommendedVendor2? = null
        private set

    fun setVendors(value: List<RecommendedVendor2>) {
        // When setVendors is called outside bind, an existing selection is kept even if the new
        // list lacks it, and in that case no switcher entry is marked selected.
        if (selectedVendor == null) {
            selectedVendor = value.firstOrNull()
        }
        // The switcher appears only with two or more vendors; with one vendor or none there is
        // nothing to switch between.
        binding.vendorSwitcher.visibleIfOrGone(value.size > 1)
        binding.vendorSwitcher.setItems(
            value.map { item ->
                FilterBarItem(id = item.id.hashCode(), title = item.name.orEmpty(), isSelected = selectedVendor == item)
            }
        )
        // Stored last, because the switcher's selection listener searches this list.
        vendors = value
    }
}
