/*
 * Builds a card that holds a check image, a title, a subtitle and an optional content area, all
 * inflated into the card itself. The title, subtitle and checked state come from XML attributes or
 * from the property setters, which write straight to the bound views. cardChecked reports only
 * real changes through onCheckedChanged.
 */
package net.wellavik.planner.ui.views.checkcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.android.extensions.isVisible
import net.wellavik.planner.ui.Dimens
import net.wellavik.planner.ui.DrawableResources
import net.wellavik.planner.ui.Styleables
import net.wellavik.planner.ui.databinding.ViewCheckCardBinding

class CheckCardView : MaterialCardView {

    /**
     * Set up before the constructor body runs, so the setters that attributes call already find
     * the bound views.
     */
    private val viewBinding =
        ViewCheckCardBinding.inflate(LayoutInflater.from(context), this)

    var onCheckedChanged: ((Boolean) -> Unit)? = null

    var title: String? = null
        set(value) {
            field = value
            viewBinding.tvTitle.text = value
        }

    var subtitle: String? = null
        set(value) {
            field = value
            viewBinding.tvSubtitle.text = value
        }

    /**
     * The image is set on every assignment, but the callback fires only when the value differs;
     * field is written after the callback, so inside it cardChecked still returns the old value.
     */
    var cardChecked: Boolean = false
        set(value) {
            viewBinding.ivCheck.setImageResource(
                if (value) DrawableResources.ic_checkbox_card_checked else DrawableResources.ic_checkbox_unchecked
            )

            if (value != field) {
                onCheckedChanged?.invoke(value)
            }

            field = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setRadius(context.resources.getDimension(Dimens.card_radius))
        cardElevation = context.resources.getDimension(Dimens.card_elevation)
        // The same padding goes on all four sides, with the dimension truncated to whole pixels.
        context.resources.getDimension(Dimens.card_content_padding).toInt().also {
            setContentPadding(it, it, it, it)
        }

        attrs?.let {
            context.obtainStyledAttributes(it, Styleables.CheckCardView, defStyle, 0).run {
                title = getString(Styleables.CheckCardView_title)
                subtitle = getString(Styleables.CheckCardView_subtitle)
                cardChecked = getBoolean(Styleables.CheckCardView_cardChecked, false)
                recycle()
            }
        }
    }

    /**
     * Replaces earlier content; null leaves the area empty and hidden.
     */
    fun setContent(view: View?) {
        viewBinding.llContent.removeAllViews()

        view?.also {
            viewBinding.llContent.addView(view)
        }

        viewBinding.llContent.isVisible = view != null
    }
}
