/*
 * Shows an avatar as a card holding an image, an icon, a letter and a loading progress bar, all
 * inflated from one layout and attached to this view. Each property reads and writes its child
 * view directly, so the child views hold the state; imageUrl and letter also keep the last value
 * assigned to them. Values from XML attributes are applied once in init, after the default color
 * and binding fields above it have been initialized.
 */
package net.wellavik.planner.ui.views.avatar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import net.wellavik.libraries.android.extensions.setImageMedia
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.ui.R
import net.wellavik.planner.ui.databinding.ViewAvatarBinding

class AvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Fallback card color, used both by the color setter when it is given null and as the
     * attribute default in init.
     */
    private val defaultBackgroundColor = ContextCompat.getColor(context, R.color.avatar_default_background)

    private val viewBinding: ViewAvatarBinding =
        ViewAvatarBinding.inflate(LayoutInflater.from(context), this, true)

    var icon: Drawable?
        get() = viewBinding.icon.drawable
        set(value) {
            viewBinding.icon.setImageDrawable(value)
            viewBinding.icon.visibleOrGone(value != null)
        }

    // The progress bar always comes from the layout; assigned values are ignored.
    var loadingAvatar: ProgressBar
        get() = viewBinding.loadingAvatar
        set(value) {}

    /**
     * Shares the image view with the image property, so whichever of the two is set last decides
     * what is shown.
     */
    var imageUrl: String? = null
        set(value) {
            viewBinding.image.setImageMedia(value)
            viewBinding.image.visibleOrGone(!value.isNullOrEmpty())
            field = value
        }

    var image: Drawable?
        get() = viewBinding.image.drawable
        set(value) {
            viewBinding.image.setImageDrawable(value)
            viewBinding.image.visibleOrGone(value != null)
        }

    var letter: String? = null
        set(value) {
            viewBinding.letter.text = value
            field = value
        }

    var color: ColorStateList?
        get() = viewBinding.root.cardBackgroundColor
        set(value) {
            // Null resets the card to defaultBackgroundColor instead of clearing it.
            viewBinding.root.setCardBackgroundColor(value ?: ColorStateList.valueOf(defaultBackgroundColor))
        }


    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, 0)

            letter = typedArray.getString(R.styleable.AvatarView_letter)
            color = ColorStateList.valueOf(typedArray.getColor(R.styleable.AvatarView_color, defaultBackgroundColor))
            image = typedArray.getDrawable(R.styleable.AvatarView_image)
            icon = typedArray.getDrawable(R.styleable.AvatarView_icon)

            typedArray.recycle()
        }
    }

}
