/*
 * Fills a basic home card that promotes a shared real wedding. It shows a default title at
 * construction, then takes the title, text, background image and button label from the entity on
 * bind. The image source follows the caller's useRetina flag, and the click action is kept so it
 * can be read back from cardClickAction.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.realwedding.viewholder

import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity
import net.wellavik.libraries.android.extensions.setOnClickAction
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class RealWeddingCardViewHolder(
    private val binding: HomeBasicCardBinding,
) : BaseCardViewHolder(
    binding.root,
    binding.card,
    binding.root.resources.getDimensionPixelOffset(R.dimen.home_real_wedding_card_offset),
) {

    private var imageUrl: String? = null

    /**
     * Holds the last action passed to setOnCardClick; only that method changes it.
     */
    var cardClickAction: (() -> Unit)? = null
        private set

    init {
        setTitle(binding.root.context.getString(R.string.home_real_wedding_card_title))
    }

    fun bind(entity: ShareRealWeddingEntity, useRetina: Boolean) {
        setTitle(entity.title)
        setCardText(entity.description)
        // Retina background only when requested.
        val url = if (useRetina) entity.backgroundRetina else entity.backgroundOriginal
        setImageUrl(url)
        setButtonLabel(entity.buttonText)
    }

    private fun setCardText(title: String?) {
        binding.card.text = title
    }

    private fun setButtonLabel(text: String?) {
        binding.card.buttonText = text
    }

    fun setImageUrl(url: String?) {
        imageUrl = url
        // A null url leaves the card's current image in place rather than clearing it.
        if (url != null) {
            binding.card.imageUrl = url
        }
    }

    fun setOnCardClick(action: (() -> Unit)?) {
        // The wrapper reads action at click time, so a null action makes the click a no-op.
        binding.card.setOnClickAction { action?.invoke() }
        cardClickAction = action
    }
}
