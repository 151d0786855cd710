/*
 * A vertical layout that inflates the first review step and exposes its three buttons as click
 * setters. animateExit fades the view out over EXIT_DURATION and then runs the caller's action.
 */
package net.wellavik.planner.features.reviews.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import net.wellavik.planner.features.reviews.R

/**
 * Step 1 of the rate dialog: rate in the store, say no (on to step 2) or close.
 */
class ReviewsStep1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_reviews_step1, this)
    }

    fun setOnPositiveRating(action: () -> Unit) = onClick(R.id.reviewsPositive, action)

    fun setOnNegativeRating(action: () -> Unit) = onClick(R.id.reviewsNegative, action)

    fun setOnClose(action: () -> Unit) = onClick(R.id.reviewsClose, action)

    fun animateExit(onEnd: () -> Unit) {
        animate().alpha(0f).setDuration(EXIT_DURATION).withEndAction { onEnd() }.start()
    }

    /**
     * Each call replaces that button's earlier listener; the id must exist in the inflated layout.
     */
    private fun onClick(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener { action() }
    }

    companion object {
        /**
         * ReviewsStep2View uses this too, so both steps fade out over the same 300 ms.
         */
        const val EXIT_DURATION = 300L
    }
}
