/*
 * Lays out a minus button, the value text and a plus button in that order, and steps counter by
 * one on each tap.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A number stepped with minus and plus buttons, kept by them within min..max.
 */
class CounterInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val minus = Button(context).apply { text = "-" }
    private val value = TextView(context)
    private val plus = Button(context).apply { text = "+" }

    var min = 0
    var max = Int.MAX_VALUE
    /**
     * Assigning counter directly skips min and max; only the buttons check them.
     */
    var counter = 0
        set(number) {
            field = number
            value.text = number.toString()
        }

    init {
        addView(minus)
        addView(value)
        addView(plus)
        // The property initializer does not run the setter, so this assignment is what first shows
        // 0.
        counter = 0
        minus.setOnClickListener { if (counter > min) counter-- }
        plus.setOnClickListener { if (counter < max) counter++ }
    }
}
