/*
 * Renders the home deals card, made up of a deal list backed by a stable-id DealsAdapter, a card
 * action button and an empty-state view that appears when there are no deals. bind pushes the
 * title, description, action text and deals into the views. setDeals switches between the content
 * and empty views and reloads the list. setOnDealClick wires row clicks so the matching deal is
 * marked busy, its row switches to the busy state and the caller's listener is called.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import net.wellavik.domain.homescreen.deals.Deal
import net.wellavik.domain.homescreen.deals.DealsCard
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateIdle
import net.wellavik.libraries.android.extensions.addItemDivider
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.DealsCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.DealsAdapter

class DealsCardViewHolder(
    viewBinding: DealsCardBinding
) : BaseCardViewHolder(viewBinding.root, viewBinding.content, viewBinding.root.resources.getDimensionPixelOffset(R.dimen.base_card_inner_padding)) {

    private val binding = viewBinding
    private val adapter = DealsAdapter().apply {
        // Stable ids let findViewHolderForItemId in setOnDealClick find a row by its deal id.
        setHasStableIds(true)
    }

    private var dealClickListener: ((dealId: Int) -> Unit)? = null

    private var deals = listOf<Deal>()

    init {
        binding.dealsList.adapter = adapter
        binding.dealsList.addItemDivider(itemView.context.resources.getDimensionPixelSize(R.dimen.base_deal_item_divider))
        setTitle(binding.root.context.getString(R.string.home_deals_card_title))
    }

    fun getBinding(): DealsCardBinding = binding

    fun getDeals(): List<Deal> = deals

    fun setDescription(description: String?) {
        binding.description.text = description
    }

    fun setDeals(value: List<Deal>) {
        setContentVisible(value.isNotEmpty())
        adapter.setItems(value)
        // The adapter's setItems sends no notification, so a full refresh is needed here, after
        // which the list scrolls back to the top.
        adapter.notifyDataSetChanged()
        binding.dealsList.scrollToPosition(0)
        // The Deal objects are shared with the adapter, so a busy flag set on click is what the
        // adapter sees when it rebinds.
        deals = value
    }

    fun setOnActionClick(action: (() -> Unit)?) {
        binding.actionButton.setOnClick(action)
    }

    fun setOnDealClick(listener: ((dealId: Int) -> Unit)?) {
        this.dealClickListener = listener
        adapter.itemClickListener = onItemClick@{ id ->
            val dealIndex = deals.indexOfFirst { it.id == id }
            // Clicks on a deal that is already busy are ignored.
            if (!deals[dealIndex].busy) {
                // Falls back to the card action when the deal's holder isn't found or no listener is set
                (binding.dealsList.findViewHolderForItemId(id.toLong()) as? DealViewHolder)?.let {
                    // The busy flag is set on the shared Deal, so a later rebind of this row keeps
                    // the busy look.
                    deals[dealIndex].busy = true
                    it.setActionState(true, true)
                    if (listener?.invoke(id) != null) return@onItemClick
                }
                clickAction?.invoke()
            }
        }
    }

    fun setContentVisible(visible: Boolean) {
        binding.listContent.visibleOrGone(visible)
        binding.emptyCard.visibleOrGone(visible.not())
    }

    override fun showState(value: ViewState2) {
        super.showState(value)
        // In the idle state, the skeleton loses its bottom margin and the content gets top padding
        // of one keyline. Any other state reverses both.
        val isIdle = value == ViewStateIdle
        binding.skeleton.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(leftMargin, topMargin, rightMargin, if (isIdle) 0 else binding.root.resources.getDimensionPixelOffset(R.dimen.base_keyline_1x))
        }

        binding.content.apply {
            setPadding(
                paddingLeft,
                if (isIdle) binding.root.resources.getDimensionPixelOffset(R.dimen.base_keyline_1x) else 0,
                paddingRight,
                paddingBottom
            )
        }
    }

    fun bind(card: DealsCard) {
        setTitle(card.title)
        setDescription(card.description)
        setActionText(card.action)
        setDeals(card.deals)
    }

    fun setActionText(action: String?) {
        binding.actionButton.setText(action)
    }
}
