/*
 * Fills in the body shown while the website is being customized: a description, one button, and
 * two images in an overlay whose layout depends on the mirrored flag. As in the created-state
 * holder, inflateStub has to run before the image loads. The image bindings stay null until the
 * overlay is inflated, and the loads are skipped on null.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder

import android.view.View
import android.view.ViewStub
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setFormattedText
import net.wellavik.libraries.android.extensions.setSafeClickListener
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCustomizeV2Binding
import net.wellavik.planner.ui.databinding.ImageOverlayBinding
import net.wellavik.planner.ui.databinding.ImageOverlayV2Binding

class WeddingWebsiteCustomizationViewHolder(view: View) {
    var secondaryImageBinding: ImageOverlayV2Binding? = null
    var primaryImageBinding: ImageOverlayBinding? = null
    var viewBinding = WeddingWebsiteCustomizeV2Binding.bind(view)

    var onButtonClick: (() -> Unit)? = null

    fun setDescription(description: String?) {
        viewBinding.description.setFormattedText(description.orEmpty())
    }

    fun setButtonText(text: String?) {
        viewBinding.button.setText(text)
    }

    fun inflateStub(mirrored: Boolean) {
        val stub: ViewStub? = viewBinding.root.findViewById(R.id.imageStub)
        if (stub != null) {
            // mirrored picks image_overlay, held in primaryImageBinding; otherwise
            // image_overlay_v2, held in secondaryImageBinding. The stub is found only before its
            // first inflate, so later calls change nothing.
            stub.layoutResource = if (mirrored) R.layout.image_overlay else R.layout.image_overlay_v2
            val binding = stub.inflate()
            // Both bindings are created; only the one matching the inflated layout is kept.
            val overlayBinding = ImageOverlayBinding.bind(binding)
            primaryImageBinding = if (mirrored) overlayBinding else null
            val overlayV2Binding = ImageOverlayV2Binding.bind(binding)
            secondaryImageBinding = if (mirrored) null else overlayV2Binding
        }
    }

    /**
     * Only the binding for the inflated overlay is non-null, so each image reaches exactly one
     * view.
     */
    fun loadSecondaryImage(url: String?) {
        primaryImageBinding?.secondaryImage?.loadImage(url)
        secondaryImageBinding?.secondaryImage?.loadImage(url)
    }
    fun loadPrimaryImage(url: String?) {
        primaryImageBinding?.primaryImage?.loadImage(url)
        secondaryImageBinding?.primaryImage?.loadImage(url)
    }

    fun setOnButtonClickListener(onClick: (() -> Unit)?) {
        // The lambda is wrapped in the button's listener and also kept in onButtonClick. A null
        // lambda leaves a listener that does nothing.
        viewBinding.button.setSafeClickListener { onClick?.invoke() }
        onButtonClick = onClick
    }
}
