/*
 * A vertical layout that inflates the second review step and keeps its comment field, so the send
 * action receives the typed text. prepareExit clears focus and hides the keyboard. animateExit
 * fades the view out at step 1's pace.
 */
package net.wellavik.planner.features.reviews.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.planner.features.reviews.R

/**
 * Step 2 of the rate dialog: an internal review to send, or rate later.
 */
class ReviewsStep2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val comments: EditText

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_reviews_step2, this)
        // Found once after inflation. The send listener reads the field's text at the moment of
        // the click.
        comments = findViewById(R.id.reviewsComments)
    }

    fun setOnRateLater(action: () -> Unit) {
        findViewById<View>(R.id.reviewsRateLater).setOnClickListener { action() }
    }

    fun setOnSendClicked(action: (String) -> Unit) {
        findViewById<View>(R.id.reviewsSend).setOnClickListener { action(comments.text.toString()) }
    }

    /**
     * Call before animateExit so the keyboard does not stay open over the fading view.
     */
    fun prepareExit() {
        comments.clearFocus()
        context.hideKeyboard(comments)
    }

    fun animateExit(onEnd: () -> Unit) {
        animate().alpha(0f).setDuration(ReviewsStep1View.EXIT_DURATION).withEndAction { onEnd() }.start()
    }
}
