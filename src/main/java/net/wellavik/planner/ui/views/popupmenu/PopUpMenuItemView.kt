/*
 * A single pop-up menu entry: a frame that inflates its bound layout and shows a title with an
 * optional icon above it. Each property setter pushes its value straight into the inflated title
 * view, so assigning a property is all it takes to update what is shown and announced.
 */
package net.wellavik.planner.ui.views.popupmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.libraries.accessibility.extensions.configureAccessibility
import net.wellavik.libraries.android.extensions.getDrawableCompat
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.databinding.ViewPopupMenuBottomSheetBinding

class PopUpMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ViewPopupMenuBottomSheetBinding =
        ViewPopupMenuBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)

    var onClick: (() -> Unit)? = null

    init {
        // The listener reads onClick at click time, so replacing it later needs no new
        // registration, and a null onClick makes clicks do nothing.
        setOnClickListener { onClick?.invoke() }
    }

    var contentActionDescription: String? = null
        set(value) {
            field = value
            field?.let {
                viewBinding.ivPopupMenuTitle.configureAccessibility(contentDescription = it)
            }
        }
    var title: String? = null
        set(value) {
            field = value
            viewBinding.ivPopupMenuTitle.apply {
                text = value
                contentDescription = buildString {
                    append(value)
                    append(" ")
                    append(resources.getString(Strings.popUpMenuItemSuffix))
                }
            }
        }

    var drawableRes: Int? = null
        set(value) {
            field = value
            field?.let {
                // The icon is tinted with the title's text color as it is when this setter runs,
                // and it is placed in the top slot, above the text.
                context.getDrawableCompat(it)
                    ?.apply { setTint(viewBinding.ivPopupMenuTitle.currentTextColor) }
                    ?.let {
                        viewBinding.ivPopupMenuTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            it,
                            null,
                            null
                        )
                    }
            }
        }
}
