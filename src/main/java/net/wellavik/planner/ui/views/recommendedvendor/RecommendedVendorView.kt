package net.wellavik.planner.ui.views.recommendedvendor

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The card of one recommended vendor: a vertical container for the vendor's rows, laid out in XML
 * and filled by the view holder that binds the vendor.
 */
class RecommendedVendorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }
}
