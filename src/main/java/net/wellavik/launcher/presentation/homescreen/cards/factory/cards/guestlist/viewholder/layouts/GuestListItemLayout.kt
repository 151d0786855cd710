/*
 * A custom row layout that shows an icon, a title and a counter. It inflates its own binding into
 * itself and maps each property to one child view. The icon can be preset from an XML attribute.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewholder.layouts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.launcher.presentation.AttributeIndices
import net.wellavik.launcher.presentation.databinding.ViewGuestListItemBinding
import net.wellavik.libraries.android.extensions.loadImage

internal class GuestListItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot set to true, so the item's views become children of this layout.
     * It is declared before init because init writes the drawable through it.
     */
    private val binding: ViewGuestListItemBinding =
        ViewGuestListItemBinding.inflate(LayoutInflater.from(context), this, true)

    var imageUrl: String? = null
        set(value) {
            field = value
            // A null value keeps the current icon; only a non-null URL starts a load.
            if (value != null) {
                binding.imgIcon.loadImage(value)
            }
        }

    /**
     * Always reads back as a String, never null. TextView stores a null assignment as empty text,
     * so reading after setting null gives an empty string. The same holds for title.
     */
    var counter: String?
        get() = binding.tvCounter.text.toString()
        set(value) {
            binding.tvCounter.text = value
        }

    var drawable: Drawable?
        get() = binding.imgIcon.drawable
        set(value) {
            binding.imgIcon.setImageDrawable(value)
        }

    var title: String?
        get() = binding.tvTitle.text.toString()
        set(value) {
            binding.tvTitle.text = value
        }

    init {
        if (attrs != null) {
            val attrArray = context.obtainStyledAttributes(attrs, AttributeIndices.attributeIds, defStyleAttr, 0)
            drawable = attrArray.getDrawable(AttributeIndices.firstIndex)
            // TypedArray instances are pooled, so the array is returned as soon as the drawable
            // has been read.
            attrArray.recycle()
        }
    }

}
