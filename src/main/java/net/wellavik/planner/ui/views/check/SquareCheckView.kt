/*
 * Shows a square check box image with fixed checked and unchecked drawables, with no tint or
 * animation, and reports itself to accessibility services as a check box. The state lives in
 * checked and is read through isChecked; setChecked always updates the state and the image
 * together.
 */
package net.wellavik.planner.ui.views.check

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import net.wellavik.planner.ui.DrawableResources
import net.wellavik.planner.ui.Styleables

class SquareCheckView : AppCompatImageView {

    var checkedContentDescription: String? = null
    var uncheckedContentDescription: String? = null

    private var checked = false

    val isChecked: Boolean
        get() = checked

    override fun getAccessibilityClassName(): CharSequence {
        return CheckBox::class.java.name
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Runs before the attributes are read, so the view starts with the unchecked image.
        setChecked(false)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, Styleables.CheckView, defStyle, 0)
            checkedContentDescription = typedArray.getString(Styleables.CheckView_checkedContentDescription)
            uncheckedContentDescription = typedArray.getString(Styleables.CheckView_uncheckedContentDescription)
            typedArray.recycle()
        }
    }

    fun setChecked(isValid: Boolean) {
        checked = isValid
        val resource = if (isValid) {
            DrawableResources.ic_checkbox_square_checked
        } else {
            DrawableResources.ic_checkbox_square_unchecked
        }
        setImageResource(resource)
    }
}
