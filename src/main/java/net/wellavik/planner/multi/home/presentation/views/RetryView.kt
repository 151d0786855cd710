package net.wellavik.planner.multi.home.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.wellavik.planner.multi.home.HomeStrings

/**
 * The retry action of a card's error state; a tap runs onClick.
 */
class RetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var onClick: (() -> Unit)? = null

    init {
        text = context.getString(HomeStrings.retryLabel)
        setOnClickListener { onClick?.invoke() }
    }
}
