/*
 * A compound view that inflates its layout into itself and shows one vendor. The image, name and
 * location setters write straight to their views. The review count and rating are kept in fields
 * because one line shows both. Either setter rebuilds that line from the latest pair, so they can
 * be called in any order.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.ViewVendorInfoBinding

/**
 * The vendor hired for a task: picture, name, location, and its reviews with the rating when it
 * has one.
 */
class VendorInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding = ViewVendorInfoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts at 0, so a rating set before setNumOfReviews is shown with the zero-count plural text
     * until the count arrives.
     */
    private var numOfReviews = 0
    private var rating: Float? = null

    fun setImageUrl(url: String?) = viewBinding.ivVendorImage.loadImage(url)

    fun setName(name: String?) {
        viewBinding.tvVendorName.text = name
    }

    fun setLocation(location: String?) {
        viewBinding.tvVendorLocation.text = location
    }

    fun setNumOfReviews(count: Int) {
        numOfReviews = count
        showReviews()
    }

    /**
     * Stars out of 5; null for a vendor without a rating.
     */
    fun setRating(value: Float?) {
        rating = value
        showReviews()
    }

    private fun showReviews() {
        val reviews = resources.getQuantityString(R.plurals.checklist_vendor_reviews, numOfReviews, numOfReviews)
        // For example, a rating of 4.5f gives "★ 4.5 · " followed by the plural text, while a null
        // rating shows the plural text alone. format uses the default locale, so the decimal mark
        // may be a comma.
        viewBinding.tvVendorReviews.text = rating?.let { "\u2605 %.1f · %s".format(it, reviews) } ?: reviews
    }
}
