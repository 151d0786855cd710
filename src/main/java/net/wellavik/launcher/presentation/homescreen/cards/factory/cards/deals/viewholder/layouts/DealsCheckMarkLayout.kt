/*
 * Compound view that inflates a checkmark row layout into itself and exposes icon URL, title and
 * subtitle as properties that write straight through to the bound child views; only the icon URL
 * is also kept in a backing field.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewholder.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.launcher.presentation.databinding.ViewDealsCheckmarkBinding
import net.wellavik.libraries.android.extensions.loadImage

internal class DealsCheckMarkLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val viewBinding: ViewDealsCheckmarkBinding = ViewDealsCheckmarkBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    var imageUrl: String? = null
        set(value) {
            field = value
            // A null URL is stored but leaves the previously loaded image in place.
            value?.let {
                viewBinding.ivIcon.loadImage(it)
            }
        }

    var title: String?
        get() = viewBinding.tvTitle.text.toString()
        set(value) {
            viewBinding.tvTitle.text = value
        }

    var subtitle: String?
        get() = viewBinding.tvSubtitle.text.toString()
        set(value) {
            viewBinding.tvSubtitle.text = value
        }

}
