/*
 * Binds the home-screen "keep searching" card: a filter bar of categories, a horizontal vendor
 * list and two action buttons. bind sets the remembered selection first, then loads the vendor
 * items, then builds the filters. setFilters relies on that order, because it keeps an existing
 * selection and falls back to the first category only when none is set. Choosing a filter does not
 * change the list here. It only reports the matching category through onFilterSelected, and the
 * caller is expected to rebind.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder

import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCategory
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.libraries.android.extensions.addItemSpacing
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter.FilterBarItem
import net.wellavik.planner.multi.home.HomeDimens
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.KeepSearchingAdapter

class KeepSearchingViewHolder(
    private val binding: KeepSearchingCardBinding
) : BaseCardViewHolder(
    binding.root, binding.content,
    binding.root.resources.getDimensionPixelOffset(HomeDimens.card_offset)
) {


    private var secondaryAction: (() -> Unit)? = null
    var onFilterSelected: ((KeepSearchingCategory) -> Unit)? = null
    var selectedVendor: KeepSearchingCategory? = null
        private set
    /**
     * The card owns one vendor adapter for its whole life and refills it on each bind instead of
     * creating a new one.
     */
    private val vendorsAdapter: KeepSearchingAdapter = KeepSearchingAdapter()
    var vendors: List<KeepSearchingCategory> = emptyList()
        private set
    private var items: List<KeepSearchingVendorItem> = emptyList()

    init {

        // Filter bar items carry the hash of the category id, so the lookup compares hashes. The
        // first category whose id hashes to the tapped item's id is reported, and nothing is
        // reported if no category matches.
        binding.filterBar.setOnItemSelected { item ->
            vendors.find { it.id.hashCode() == item.id }?.let { category ->
                onFilterSelected?.invoke(category)
            }
        }
        binding.recyclerView.adapter = vendorsAdapter
        // Spacing is read as a pixel size from the dimension resource and applied between vendor
        // rows.
        binding.recyclerView.addItemSpacing(itemView.context.resources.getDimensionPixelSize(HomeDimens.vendor_list_spacing))
        binding.primaryButton.text = binding.root.context.getString(HomeStrings.keep_searching_primary_button)
        binding.secondaryButton.text = binding.root.context.getString(HomeStrings.keep_searching_secondary_button)
        // The recommended vendors' button of the shared layout.
        binding.keepSearchingButton.setVisible(false)

        setTitle(binding.root.context.getString(HomeStrings.keep_searching_title))
    }

    /**
     * With no prior selection and categories [A, B], A is selected. With an empty list, the
     * selection stays null and no item is marked.
     */
    fun setFilters(value: List<KeepSearchingCategory>) {
        // by default select first item
        selectedVendor = selectedVendor ?: value.firstOrNull()
        // A single category gives nothing to choose between, so the bar is shown only for two or
        // more.
        binding.filterBar.setVisible(value.size > 1)
        binding.filterBar.setItems(value.map {
            FilterBarItem(
                id = it.id.hashCode(),
                title = it.title,
                isSelected = selectedVendor == it
            )
        })
        // This is stored last, and the select listener searches this list.
        vendors = value
    }

    fun setVendorItems(value: List<KeepSearchingVendorItem>) {
        vendorsAdapter.setItems(value)
        // KeepSearchingAdapter.setItems does not notify, so this full refresh is what makes the
        // new items appear.
        vendorsAdapter.notifyDataSetChanged()
        // This resets any horizontal scroll left over from the previous data so the new list
        // starts at its first item.
        binding.recyclerView.scrollToPosition(0)
        items = value
    }

    fun setOnVendorClick(l: ((KeepSearchingVendorItem) -> Unit)?) {
        vendorsAdapter.onVendorClick = l
    }

    fun setOnPrimaryClick(action: (() -> Unit)?) {
        binding.primaryButton.setClickListener { action?.invoke() }
    }

    fun setOnSecondaryClick(action: (() -> Unit)?) {
        binding.secondaryButton.setClickListener { action?.invoke() }
        this.secondaryAction = action
    }

    fun bind(card: KeepSearchingCard, selected: KeepSearchingCategory?) {
        setTitle(card.title)
        // This overwrites the selection before setFilters runs, so passing null makes the first
        // category the selected one.
        selectedVendor = selected
        setVendorItems(card.items)
        setFilters(card.categories)
    }

}
