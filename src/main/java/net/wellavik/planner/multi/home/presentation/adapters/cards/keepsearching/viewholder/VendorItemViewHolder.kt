/*
 * Binds one vendor row: image, title, label and a rating line. bind stores the review count before
 * setRating, because setRating builds the rating text from both fields. The rating arrives on a
 * 0–100 scale and is shown on a 0–5 scale with one decimal.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.libraries.lib_design_system.extension.loadImage
import net.wellavik.libraries.lib_design_system.extension.showIf
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.ViewHolderVendorListItemBinding

class VendorItemViewHolder(private val binding: ViewHolderVendorListItemBinding) :
    RecyclerView.ViewHolder(
        binding.root
    ) {
    /**
     * This holds the converted 0–5 value, and it is also used for the content description.
     */
    private var rating = 0f
    private var reviewCount = 0

    fun bind(item: KeepSearchingVendorItem) {
        setImageUrl(item.imageUrl)
        binding.title.text = item.title
        this.reviewCount = item.reviewCount
        setRating(item.rating)
        setLabel(item.label)
        // Because this runs after setRating, the description uses the converted value, for example
        // 4.3 rather than 87.
        binding.rating.contentDescription =
            binding.rating.resources.getString(HomeStrings.rating_content_description, rating)
    }

    fun buildRatingText(): SpannableStringBuilder? {
        val spannableStringBuilder = SpannableStringBuilder()
        val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
        // The builder is empty here, so the bold span starts at offset 0.
        val boldSpanFlags: Int = spannableStringBuilder.length
        spannableStringBuilder.append(rating.toString())
        spannableStringBuilder.setSpan(
            boldSpan, boldSpanFlags, spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The count is appended after the span's end, so it is not bold. For example, "4.3 (12)"
        // shows only "4.3" in bold.
        spannableStringBuilder.append(" ($reviewCount)")
        // With zero or fewer reviews, the rating view gets null text.
        return if (reviewCount > 0) spannableStringBuilder else null
    }

    fun setImageUrl(url: String?) {
        // A null url clears the image view and any load still running for it.
        binding.image.loadImage(url)

    }

    fun setLabel(text: String?) {
        binding.label.text = text
    }

    fun setRating(rating: Float) {
        // This truncates rather than rounds. An input of 87 gives 87*5/100 = 4.35, then 43.5 after
        // multiplying by 10, then 43 as an int, then 4.3. A negative input is clamped to 0.
        this.rating = Math.max((rating * 5f / 100 * 10).toInt() / 10f, 0f)
        binding.rating.setText(buildRatingText())
        // The star depends only on the rating, so it can still show while the text is null.
        binding.star.showIf(this.rating > 0)
    }

    fun setTitle(text: String?) {
        binding.title.text = text
    }
}
