/*
 * Shows a header title with a close icon; the title comes from the XML text attribute or the text
 * property, and tapping the icon calls onCloseClick.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.ViewHeadTitleCloseBinding

internal class HeadTitleCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ViewHeadTitleCloseBinding =
        ViewHeadTitleCloseBinding.inflate(LayoutInflater.from(context), this, true)

    var text: String?
        get() = viewBinding.tvHeadTitle.text.toString()
        set(value) {
            viewBinding.tvHeadTitle.text = value
        }

    var onCloseClick: (() -> Unit)? = null

    init {
        // Attributes are read only when an attribute set is given, as in XML inflation.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.HeadTitleCloseView, defStyleAttr, 0)
                .apply {
                    text = getString(R.styleable.HeadTitleCloseView_text)
                }
                .recycle()
        }

        // onCloseClick is looked up at tap time, so it can be set after construction; with none
        // set, taps are ignored.
        viewBinding.ivHeadClose.onClick { onCloseClick?.invoke() }
    }
}
