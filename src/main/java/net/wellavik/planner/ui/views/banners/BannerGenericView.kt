/*
 * Shows a clickable banner with a title, an optional description, two remotely loaded images and a
 * button label, all inflated into this frame. Clicking anywhere on the frame reports buttonUrl
 * through bannerClicked, so both must be assigned for a click to do anything.
 */
package net.wellavik.planner.ui.views.banners

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.libraries.android.extensions.setImageMedia
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.ui.databinding.ViewBannerGenericBinding

class BannerGenericView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: ViewBannerGenericBinding =
        ViewBannerGenericBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The getter returns an empty string rather than null after null is assigned, since it reads
     * back the text view's content.
     */
    var title: String?
        get() = viewBinding.tvTitle.text.toString()
        set(value) =
            viewBinding.tvTitle.setText(value)

    var description: String?
        get() = viewBinding.tvDescription.text.toString()
        set(value) {
            viewBinding.tvDescription.text = value
            // Unlike the title, the description view is hidden when empty; imageUrl and
            // descriptionImageUrl below change no visibility.
            viewBinding.tvDescription.visibleOrGone(!value.isNullOrEmpty())
        }


    var imageUrl: String? = null
        set(value) {
            field = value
            viewBinding.ivImage.setImageMedia(value)
        }

    var descriptionImageUrl: String? = null
        set(value) {
            field = value
            viewBinding.ivDescriptionImage.setImageMedia(value)
        }

    var buttonText: String?
        get() = viewBinding.tvBannerGenericSubmit.text.toString()
        set(value) = viewBinding.tvBannerGenericSubmit.setText(value)

    var buttonUrl: String? = null

    var bannerClicked: ((String) -> Unit)? = null

    init {

        setOnClickListener {
            buttonUrl?.let { url ->
                bannerClicked?.invoke(url)
            }
        }

    }

    /**
     * Background color and background go to the inner card rather than this frame, so callers
     * style the card through the usual View methods.
     */
    override fun setBackgroundColor(color: Int) {
        viewBinding.mcvBannerGeneric.setBackgroundColor(color)
    }

    override fun getBackground(): Drawable {
        return viewBinding.mcvBannerGeneric.background
    }

}
