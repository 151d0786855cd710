/*
 * Provides a card showing an image loaded from a URL, a button label and a text. Each property
 * writes straight into a lazily inflated binding, so the layout exists only once some property is
 * set.
 */
package net.wellavik.planner.multi.home.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.home.HomeDefaultAttributes
import net.wellavik.planner.multi.home.databinding.HomeScreenBasicCardBinding

class HomeScreenBasicCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = HomeDefaultAttributes.defaultStyle,
) : MaterialCardView(context, attrs, defStyle) {

    private val viewBinding by lazy {
        HomeScreenBasicCardBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Calls loadImage before storing the value, even for null, and the getter returns the last
     * value stored.
     */
    var imageUrl: String? = null
        set(value) {
            viewBinding.image.loadImage(value)
            field = value
        }

    /**
     * The getter goes through toString, so it yields a String rather than null, even after null
     * was set.
     */
    var buttonText: String?
        get() = viewBinding.button.text.toString()
        set(value) {
            viewBinding.button.text = value
        }

    var text: String?
        get() = viewBinding.text.text.toString()
        set(value) {
            viewBinding.text.text = value
        }
}
