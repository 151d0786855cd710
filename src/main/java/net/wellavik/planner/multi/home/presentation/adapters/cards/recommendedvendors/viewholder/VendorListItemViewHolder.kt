/*
 * Shows one recommended vendor row with an image, title, label and a star rating with review
 * count. bind sets reviewCount before setRating because buildRatingText reads both fields, and it
 * sets the rating's content description last so that it uses the converted rating.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorItem
import net.wellavik.libraries.lib_design_system.extension.loadImage
import net.wellavik.libraries.lib_design_system.extension.visibleIf
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ViewHolderVendorListItemBinding

class VendorListItemViewHolder(private val binding: ViewHolderVendorListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private var rating: Float = 0f
    private var reviewCount: Int = 0

    fun bind(vendor: RecommendedVendorItem) {
        setImageUrl(vendor.imageUrl)
        setTitle(vendor.title)
        reviewCount = vendor.reviewCount
        setRating(vendor.rating)
        setLabel(vendor.label)
        binding.rating.contentDescription = binding.rating.resources.getString(R.string.home_vendor_list_rating_content_description, rating)
    }

    /**
     * Builds text of the form rating followed by the review count in parentheses, with the rating
     * part bold. It returns null when the review count is 0 or less, which blanks the rating text
     * while the star can still show.
     */
    private fun buildRatingText(): SpannableStringBuilder? {
        val ratingText = SpannableStringBuilder()
        val boldRating = StyleSpan(Typeface.BOLD)
        val start = ratingText.length
        ratingText.append(rating.toString())
        // With SPAN_INCLUSIVE_EXCLUSIVE, text appended after the span's end is not bold, so the
        // review count part stays regular.
        ratingText.setSpan(boldRating, start, ratingText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ratingText.append(" (${reviewCount})")
        return if (reviewCount > 0) ratingText else null
    }

    fun setImageUrl(imageUrl: String?) {
        binding.image.loadImage(imageUrl)
    }

    fun setLabel(label: String?) {
        binding.label.text = label
    }

    fun setRating(value: Float) {
        // Convert the percentage to a 0-5 scale, truncated to one decimal
        rating = (((value * 5f / 100f) * 10).toInt() / 10f).coerceAtLeast(0f)
        binding.rating.text = buildRatingText()
        // The star is shown only when the converted rating is above 0; for example, an input of 1
        // gives 0.05, then 0.5, then 0, so the star is hidden.
        binding.star.visibleIf(rating > 0)
    }

    fun setTitle(text: String?) {
        binding.title.text = text
    }
}
