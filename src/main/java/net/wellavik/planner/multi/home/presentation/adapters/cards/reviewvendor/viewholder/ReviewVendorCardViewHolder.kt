/*
 * Binds the vendor review card from a ReviewVendorCardModel: a subtitle built from a format string
 * and two counts, an image, a description with a bold highlighted part, and a button. Property
 * setters write straight into their views, and bind only assigns properties. Rating changes and
 * button clicks go to callbacks registered through setOnRatingChange and setOnButtonClick.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.reviewvendor.viewholder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.onSafeClick
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ReviewVendorCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class ReviewVendorCardViewHolder(viewBinding: ReviewVendorCardBinding) :
    BaseCardViewHolder(
        itemView = viewBinding.root,
        contentView = viewBinding.content,
        minHeight = viewBinding.root.resources.getDimensionPixelOffset(R.dimen.reviewVendorCardOffset)
    ) {

    init {
        setTitle(viewBinding.root.context.getString(R.string.reviewVendorTitle))
    }

    private var onRatingChange: ((Float) -> Unit)? = null
    private var onButtonClick: (() -> Unit)? = null

    private val binding = viewBinding

    fun bind(review: ReviewVendorCardModel) {
        setTitle(review.title)

        // This uses the default locale. For example, a format of "%s of %s" with counts 3 and 5
        // gives "3 of 5".
        subtitle =
            String.format(review.subtitleFormat, review.firstCount, review.secondCount)

        image = review.imageUrl

        val description = SpannableStringBuilder()
            .append(review.description)
            .append('\n')
        // Highlighted text is shown in bold
        val boldStart = description.length
        description.append(review.highlightText)
        // The span covers only the highlight. With an 8-character description, boldStart is 9
        // after the newline, and a 6-character highlight spans 9 to 15. The exclusive end keeps
        // the '?' appended next in normal weight.
        description.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart,
            description.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        description.append('?')

        // The this qualifier is needed because the local description val shadows the property.
        this.description = description
        buttonText = review.buttonText
    }

    fun setOnRatingChange(onRatingChange: (Float) -> Unit) {
        // The fromUser flag is ignored, so rating changes made in code are forwarded as well as
        // the user's own.
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            onRatingChange(rating)
        }
        this.onRatingChange = onRatingChange
    }


    fun setOnButtonClick(onButtonClick: () -> Unit) {
        binding.button.onSafeClick { onButtonClick() }
        this.onButtonClick = onButtonClick
    }
    var description: CharSequence? = null
        set(value) {
            field = value
            binding.cardText.text = value
        }

    var image: String? = null
        set(value) {
            field = value
            binding.image.loadImage(value)
        }

    var buttonText: String? = null
        set(value) {
            field = value
            binding.button.text = value
        }

    var subtitle: String? = null
        set(value) {
            field = value
            binding.subtitle.text = value
        }

}
