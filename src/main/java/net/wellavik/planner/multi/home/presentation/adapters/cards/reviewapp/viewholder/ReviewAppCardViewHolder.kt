/*
 * Binds the review-the-app card, with an image, a title text, a description and two buttons, from
 * a ReviewAppCardModel. Each property setter writes directly into its view. The two button text
 * properties keep no field and read back from the buttons themselves. Button clicks are wired
 * through setOnActionClick and setOnSecondaryClick, apart from bind, so rebinding the holder does
 * not replace its actions.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.reviewapp.viewholder

import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ReviewAppCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class ReviewAppCardViewHolder(viewBinding: ReviewAppCardBinding) :
    BaseCardViewHolder(
        itemView = viewBinding.root,
        contentView = viewBinding.card,
        minHeight = viewBinding.root.resources.getDimensionPixelOffset(R.dimen.reviewAppCardOffset)
    ) {

    private val binding = viewBinding

    /**
     * This runs after binding is assigned, so the button getters can read the buttons' layout text
     * and use it as their first content descriptions.
     */
    init {
        binding.actionButton.contentDescription = primaryText.orEmpty()
        binding.secondaryButton.contentDescription = secondaryText.orEmpty()
        setTitle(viewBinding.root.context.getString(R.string.reviewAppCardTitle))
    }

    var image: String? = null
        set(value) {
            field = value
            binding.cardImage.loadImage(value)
        }

    var subtitle: String? = null
        set(value) {
            field = value
            binding.cardTitle.text = value
        }

    var description: String? = null
        set(value) {
            field = value
            binding.cardText.text = value
        }

    /**
     * Reading returns the button's current text and is never null: an empty button gives an empty
     * string. Setting also copies the text to the content description, and a null value becomes an
     * empty string there.
     */
    var primaryText: String?
        get() {
            return binding.actionButton.text.toString()
        }
        set(value) {
            binding.actionButton.text = value
            binding.actionButton.contentDescription = value.orEmpty()
        }

    var secondaryText: String?
        get() {
            return binding.secondaryButton.text.toString()
        }
        set(value) {
            binding.secondaryButton.text = value
            binding.secondaryButton.contentDescription = value.orEmpty()
        }

    private var onActionClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null

    fun bind(review: ReviewAppCardModel) {
        setTitle(review.title)
        image = review.imageUrl
        subtitle = review.cardTitle
        description = review.description
        secondaryText = review.secondaryText
        primaryText = review.primaryText
    }

    fun setOnActionClick(action: () -> Unit) {
        binding.actionButton.setSafeOnClickListener { action() }
        onActionClick = action
    }

    fun setOnSecondaryClick(action: () -> Unit) {
        binding.secondaryButton.setSafeOnClickListener { action() }
        onSecondaryClick = action
    }
}
