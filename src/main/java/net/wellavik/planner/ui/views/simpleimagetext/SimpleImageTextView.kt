package net.wellavik.planner.ui.views.simpleimagetext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text with its image beside it: the image is the text's compound drawable (drawableStart and the
 * like in XML), so both stay aligned and tap as one view.
 */
class SimpleImageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
