/*
 * Shows a banner with a title, a button label and an image loaded from a URL, and reports taps on
 * the whole view to the caller with buttonUrl passed through unchanged.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.planner.multi.checklist.databinding.ViewBannerWebsiteBinding

internal class BannerWebsiteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: ViewBannerWebsiteBinding =
        ViewBannerWebsiteBinding.inflate(LayoutInflater.from(context), this, true)

    var buttonText: String?
        get() = viewBinding.tvBannerWebsiteSubmit.text.toString()
        set(value) {
            viewBinding.tvBannerWebsiteSubmit.text = value
        }

    var title: String?
        get() = viewBinding.tvTitle.text.toString()
        set(value) {
            viewBinding.tvTitle.text = value
        }

    var imageUrl: String? = null
        set(value) {
            field = value
            // Every assignment, null included, is handed to loadImage.
            viewBinding.ivImage.loadImage(value)
        }

    var buttonUrl: String? = null
    var bannerClicked: ((String) -> Unit)? = null

    init {
        // The listener is on the banner itself, not only its button; buttonUrl and bannerClicked
        // are read at tap time, and a tap does nothing if either is null.
        onClick {
            buttonUrl?.let { url -> bannerClicked?.invoke(url) }
        }
    }
}
