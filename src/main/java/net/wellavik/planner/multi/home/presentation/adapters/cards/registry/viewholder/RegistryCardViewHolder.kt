/*
 * Shows the registry card on the shared basic card layout. Property setters write the text, button
 * label and image straight into the bound card view, and bind fills them from a RegistryCardModel.
 * The title starts as a string resource set in init and is replaced by the model's title once bind
 * runs. A click action is attached separately through setOnCardClick, so rebinding the holder
 * leaves it in place.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.registry.viewholder

import net.wellavik.domain.homescreen.registry.RegistryCardModel
import net.wellavik.libraries.android.extensions.safeClickListener
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class RegistryCardViewHolder(viewBinding: HomeBasicCardBinding) :
    BaseCardViewHolder(
        itemView = viewBinding.root,
        contentView = viewBinding.card,
        minHeight = viewBinding.root.resources.getDimensionPixelOffset(R.dimen.basicCardOffset)
    ) {

    init {
        setTitle(viewBinding.root.context.getString(R.string.registryCardTitle))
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
     * A null value only updates the stored URL, and the card view keeps the image it last
     * received.
     */
    var image: String?
        get() = imageUrl
        set(value) {
            imageUrl = value
            value?.let {
                binding.card.imageUrl = it
            }
        }

    fun bind(registry: RegistryCardModel, useRetina: Boolean) {
        setTitle(registry.title)
        subtitle = registry.cardTitle
        // Retina image only when requested, falling back to the regular one
        image = (if (useRetina) registry.retinaImageUrl else null) ?: registry.imageUrl
        buttonLabel = registry.buttonLabel
    }

    fun setOnCardClick(action: () -> Unit) {
        binding.card.safeClickListener { action() }
        onCardClick = action
    }

}
