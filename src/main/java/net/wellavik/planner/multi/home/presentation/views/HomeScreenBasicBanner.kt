/*
 * Provides a card that fills itself with a banner layout and exposes its icon, text and close
 * callback as properties that read and write the inflated views directly. When XML attributes are
 * present, the constructor seeds text and icon from them.
 */
package net.wellavik.planner.multi.home.presentation.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.android.extensions.onSafeClick
import net.wellavik.planner.multi.home.HomeDefaultAttributes
import net.wellavik.planner.multi.home.HomeStyleableResources
import net.wellavik.planner.multi.home.databinding.HomeScreenBasicBannerBinding

internal class HomeScreenBasicBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = HomeDefaultAttributes.defaultStyle,
) : MaterialCardView(context, attrs, defStyle) {

    /**
     * Inflates into this card on first access. With attrs, that happens in init; without them, the
     * layout appears only once a property is first touched.
     */
    private val viewBinding by lazy {
        HomeScreenBasicBannerBinding.inflate(LayoutInflater.from(context), this)
    }

    private var onCloseClickListener: (() -> Unit)? = null

    var icon: Drawable?
        get() = viewBinding.icon.drawable
        set(value) {
            viewBinding.icon.setImageDrawable(value)
        }

    var onCloseClick: (() -> Unit)?
        set(value) {
            // Each set attaches a new click handler to close. Setting null still attaches one, and
            // that handler invokes nothing.
            viewBinding.close.onSafeClick { value?.invoke() }
            onCloseClickListener = value
        }
        get() = onCloseClickListener

    var text: String?
        get() = viewBinding.text.text.toString()
        set(value) {
            viewBinding.text.text = value
        }

    init {
        if (attrs != null) {
            // defStyle is passed as the default style attribute, with no default style resource.
            val attributes = context.obtainStyledAttributes(
                attrs,
                HomeStyleableResources.styleable,
                defStyle,
                0
            )
            text = attributes.getString(HomeStyleableResources.textAttr)
            icon = attributes.getDrawable(HomeStyleableResources.iconAttr)
            // Recycling must come after both reads, because the typed array cannot be used
            // afterwards.
            attributes.recycle()
        }
    }
}
