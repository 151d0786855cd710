/*
 * A ConstraintLayout that inflates the guests card's empty-state view into itself and exposes its
 * title, subtitle, button text, button callback and background image as plain properties. Callers
 * set these after construction. The click listener wired in init reads buttonAction only when the
 * button is tapped, so assigning it later still takes effect.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewholder.layouts.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.launcher.presentation.databinding.ViewGuestsAppEmptyBinding
import net.wellavik.libraries.android.extensions.loadImage

class GuestsAppEmptyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this with attachToParent set to true adds the inflated views directly as children of
     * this layout.
     */
    private val viewBinding = ViewGuestsAppEmptyBinding.inflate(LayoutInflater.from(context), this, true)
    var buttonAction: (() -> Unit)? = null

    init {
        viewBinding.btnAction.setOnClickListener {
            buttonAction?.invoke()
        }
    }

    var buttonTitle: String?
        get() = viewBinding.btnAction.text.toString()

        set(buttonTitle) {
            viewBinding.btnAction.text = buttonTitle
        }

    var subtitle: String?
        get() = viewBinding.tvSubtitle.text.toString()

        set(subtitle) {
            viewBinding.tvSubtitle.text = subtitle
        }

    var title: String?
        get() = viewBinding.tvTitle.text.toString()

        set(title) {
            viewBinding.tvTitle.text = title
        }

    fun loadBackgroundImage(url: String) {
        viewBinding.imageBackground.loadImage(url)
    }
}
