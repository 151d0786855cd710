/*
 * Shows a labelled price as two texts, a title and a value, set from XML attributes or through
 * properties.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.ViewPriceBinding

internal class PriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ViewPriceBinding =
        ViewPriceBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String?
        get() = viewBinding.tvTitle.text.toString()
        set(value) {
            viewBinding.tvTitle.text = value
        }

    var value: String?
        get() = viewBinding.tvValue.text.toString()
        set(value) {
            viewBinding.tvValue.text = value
        }

    init {
        // Any android:tag given in XML is replaced here, since the View constructor applies it
        // before this block runs.
        tag = R.layout.view_price
        // Without an attribute set, title and value keep what the layout holds until set through
        // the properties.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.PriceView, defStyleAttr, 0)
                .apply {
                    title = getString(R.styleable.PriceView_title)
                    value = getString(R.styleable.PriceView_value)
                }
                .recycle()
        }
    }
}
