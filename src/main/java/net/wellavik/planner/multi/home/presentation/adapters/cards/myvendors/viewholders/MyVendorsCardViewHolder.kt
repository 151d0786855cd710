/*
 * Builds the home screen's "my vendors" card, which holds a header with a booked-vendor progress
 * bar and summary, a call-to-action button, and a snapping grid of vendors fed through
 * VendorsAdapter. The constructor's callbacks go straight into the adapter and the search icon,
 * while vendorClickListener is read only when the button is tapped. bindMyVendors can be called
 * again each time the holder is reused, and it rewrites the header, the button and the list from
 * the given entity.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import net.wellavik.domain.homescreen.vendorteam.VendorTeamEntity
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.libraries.android.extensions.tap
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.MyVendorsCardBinding
import net.wellavik.planner.multi.home.databinding.MyVendorsHeaderBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.VendorsAdapter

class MyVendorsCardViewHolder(
    private val binding: MyVendorsCardBinding,
    private val searchAction: () -> Unit,
    private val onItemSelected: (Vendor2) -> Unit,
    private val onPlusAction: (Vendor2) -> Unit,
    private val onBrowseAction: (String) -> Unit,
) : BaseCardViewHolder(binding.root, binding.content, binding.root.resources.getDimensionPixelOffset(R.dimen.home_my_vendors_card_offset)) {

    /**
     * Used as the span count only when the list's layout manager is a GridLayoutManager; any other
     * layout manager ignores it.
     */
    private val columnCount = 3

    var vendorClickListener: ((String) -> Unit)? = null

    /**
     * Created on first access, which is the adapter assignment in init, so it exists from
     * construction on. itemWidth is the full screen width in pixels, or 0 when resources or
     * display metrics are missing.
     */
    private val lazyAdapter: VendorsAdapter by lazy {
        VendorsAdapter(
            itemWidth = binding.root.resources?.displayMetrics?.widthPixels ?: 0,
            onItemSelected = onItemSelected,
            onPlusAction = onPlusAction,
            onBrowseAction = onBrowseAction,
        )
    }

    init {
        binding.viewMyVendorsHeaderV2.search.tap {
            searchAction.invoke()
        }
        with(binding.recyclerVendors) {
            adapter = lazyAdapter
            (layoutManager as? GridLayoutManager)?.spanCount = columnCount
            setHasFixedSize(true)
        }
        // Attach a snap helper to the vendor list
        LinearSnapHelper().attachToRecyclerView(binding.recyclerVendors)

        setTitle(binding.root.context.getString(R.string.home_my_vendors_card_title))
    }

    fun bindMyVendors(myVendors: VendorTeamEntity) {
        updateHeader(binding.viewMyVendorsHeaderV2, myVendors.title, myVendors.bookedVendorCount, myVendors.totalVendorCount)
        binding.ctlButton.text = myVendors.ctlButtonTitle
        // The listener is looked up at tap time, so one assigned after binding still fires; a null
        // listener makes the tap do nothing. The URL comes from the entity of the latest bind.
        binding.ctlButton.setSafeOnClickListener { vendorClickListener?.invoke(myVendors.ctlButtonUrl) }
        // An empty list clears the previous entity's items too.
        lazyAdapter.setItems(myVendors.items)
    }

    private fun updateHeader(cardHeaderBinding: MyVendorsHeaderBinding, title: String?, bookedVendorCount: Int, totalVendorCount: Int) {
        // A null title keeps whatever title is already shown, which on the first bind is the
        // default set in init.
        if (title != null) {
            setTitle(title)
        }
        val progressInfoText = cardHeaderBinding.root.resources.getString(
            R.string.home_my_vendors_card_booked_vendors_info,
            bookedVendorCount,
            totalVendorCount,
        )
        // With no vendors booked, the summary is the invite string, a space, then the progress
        // string; with one or more booked it is the progress string alone.
        val infoText = if (bookedVendorCount == 0) {
            "${cardHeaderBinding.root.resources.getString(R.string.home_my_vendors_card_invite_couple)} $progressInfoText"
        } else {
            progressInfoText
        }
        cardHeaderBinding.summary.text = infoText
        // Max is set before progress because a ProgressBar clamps progress to its current max; for
        // example, 8 booked with an old max of 5 would otherwise show 5.
        cardHeaderBinding.infoProgress.max = totalVendorCount
        cardHeaderBinding.infoProgress.progress = bookedVendorCount
    }
}
