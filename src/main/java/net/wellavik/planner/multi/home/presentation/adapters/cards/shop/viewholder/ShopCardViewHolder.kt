/*
 * Shows the shop card on the same basic card layout as the registry card and fills its text,
 * button label and background image from a ShopEntity. Each setter writes directly into the bound
 * card view. The title begins as a string resource set in init and is replaced when bind runs. The
 * click action is attached separately through setOnCardClick.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder

import net.wellavik.domain.homescreen.shop.ShopEntity
import net.wellavik.libraries.android.extensions.safeClickListener
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class ShopCardViewHolder(viewBinding: HomeBasicCardBinding) :
    BaseCardViewHolder(
        itemView = viewBinding.root,
        contentView = viewBinding.card,
        minHeight = viewBinding.root.resources.getDimensionPixelOffset(R.dimen.basicCardOffset)
    ) {

    init {
        setTitle(viewBinding.root.context.getString(R.string.shopCardTitle))
    }

    private var imageUrl: String? = null
    private var onCardClick: (() -> Unit)? = null

    private val binding = viewBinding

    var subtitle: String? = null
        set(value) {
            field = value
            binding.card.text = value
        }

    var buttonLabel: String? = null
        set(value) {
            field = value
            binding.card.buttonText = value
        }

    /**
     * Null leaves the card's current image untouched, and only the stored URL changes.
     */
    var image: String?
        get() = imageUrl
        set(value) {
            imageUrl = value
            value?.let {
                binding.card.imageUrl = it
            }
        }

    fun bind(shop: ShopEntity, useRetina: Boolean) {
        setTitle(shop.title)
        subtitle = shop.description
        // Retina background only when requested, falling back to the original one
        image = (if (useRetina) shop.backgroundRetina else null) ?: shop.backgroundOriginal
        buttonLabel = shop.buttonTitle
    }

    fun setOnCardClick(action: () -> Unit) {
        binding.card.safeClickListener { action() }
        onCardClick = action
    }

}
