/*
 * Shows one deal row. bind fills in the image, headline and text, then applies the action state
 * from the deal's busy flag, passing changeText as false. setActionState ties three things to one
 * busy value: the label string, whether the label is enabled and the button's busy state. A busy
 * row shows the busy string with its label disabled, and an idle row shows the action string with
 * its label enabled.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.deals.Deal
import net.wellavik.libraries.android.extensions.loadUrl
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ViewHolderDealItemV2Binding

class DealViewHolder(private val binding: ViewHolderDealItemV2Binding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(deal: Deal) {
        loadImage(deal.image)
        setTitle(deal.headline)
        setDescription(deal.text)
        setActionState(deal.busy, false)
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setDescription(description: String?) {
        binding.description.text = description
    }

    fun loadImage(image: String?) {
        binding.image.loadUrl(image)
    }

    fun setActionText(text: String?) {
        binding.actionText.text = text
    }

    fun setActionEnabled(enabled: Boolean) {
        binding.actionText.isEnabled = enabled
    }

    fun setActionState(busy: Boolean, changeText: Boolean, busyAction: (() -> Unit)? = null) {
        binding.apply {
            setActionText(actionText.context.getString(if (busy) R.string.deal_busy_status else R.string.deal_action))
            setActionEnabled(busy.not())
            actionButton.setBusy(busy, changeText, busyAction)
        }
    }
}
