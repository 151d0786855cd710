package net.wellavik.planner.multi.home.presentation.adapters.cards.specialoffers.viewholder

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.planner.multi.home.databinding.SpecialOfferItemBinding

/**
 * One special offer with its check box; a tap on the row or the box flips the offer's checked flag
 * and then calls the check listener.
 */
class SpecialOfferViewHolder(private val binding: SpecialOfferItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private var offer: Offer? = null
    private var onOfferCheck: (() -> Unit)? = null

    init {
        binding.root.setOnClickListener { binding.check.toggle() }
        binding.check.setOnCheckedChangeListener { _, checked ->
            offer?.takeIf { it.checked != checked }?.let {
                it.checked = checked
                onOfferCheck?.invoke()
            }
        }
    }

    fun bind(offer: Offer) {
        // Cleared first so that showing the offer's state is not taken for a tap.
        this.offer = null
        binding.title.text = offer.title
        binding.check.isChecked = offer.checked
        this.offer = offer
    }

    fun setOnOfferCheck(listener: () -> Unit) {
        onOfferCheck = listener
    }
}
