/*
 * Fills in the body shown once a wedding website exists: a description, two overlay images, the
 * site URL split over two text views, and edit and share buttons. inflateStub picks one of two
 * overlay layouts and must run before the image loads. Until it runs, both image bindings are null
 * and the loads do nothing. Each click lambda is both stored and wrapped in its button's listener.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder

import android.net.Uri
import android.view.View
import android.view.ViewStub
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setFormattedText
import net.wellavik.libraries.android.extensions.setSafeClickListener
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCreatedV2Binding
import net.wellavik.planner.ui.databinding.ImageOverlayBinding
import net.wellavik.planner.ui.databinding.ImageOverlayV2Binding

class WeddingWebsiteCreatedViewHolder(view: View) {
    var secondaryImageBinding: ImageOverlayV2Binding? = null
    var primaryImageBinding: ImageOverlayBinding? = null
    var viewBinding = WeddingWebsiteCreatedV2Binding.bind(view)

    var onEditClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null

    /**
     * After inflateStub exactly one of the two bindings is non-null, so the image goes to
     * whichever overlay was inflated.
     */
    fun loadPrimaryImage(url: String?) {
        primaryImageBinding?.primaryImage?.loadImage(url)
        secondaryImageBinding?.primaryImage?.loadImage(url)
    }

    fun loadSecondaryImage(url: String?) {
        primaryImageBinding?.secondaryImage?.loadImage(url)
        secondaryImageBinding?.secondaryImage?.loadImage(url)
    }

    fun setDescription(description: String?) {
        viewBinding.description.setFormattedText(description.orEmpty())
    }

    fun setShareText(text: String?) {
        viewBinding.share.text = text
    }

    fun setEditText(text: String?) {
        viewBinding.edit.text = text
    }

    /**
     * The stub leaves the hierarchy once inflated, so a second call finds null and keeps the
     * earlier bindings. true inflates image_overlay into primaryImageBinding; false inflates
     * image_overlay_v2 into secondaryImageBinding.
     */
    fun inflateStub(mirrored: Boolean) {
        val stub: ViewStub? = viewBinding.root.findViewById(R.id.imageStub)
        if (stub != null) {
            stub.layoutResource =
                if (mirrored) R.layout.image_overlay else R.layout.image_overlay_v2
            val binding = stub.inflate()
            // Both bindings are created; only the one matching the inflated layout is kept.
            val overlayBinding = ImageOverlayBinding.bind(binding)
            primaryImageBinding = if (mirrored) overlayBinding else null
            val overlayV2Binding = ImageOverlayV2Binding.bind(binding)
            secondaryImageBinding = if (mirrored) null else overlayV2Binding
        }
    }

    // Shows the last path segment of the URL large and the part before it small.
    fun setUrl(url: String?) {
        val lastPart = url?.let { Uri.parse(it) }?.lastPathSegment
        if (lastPart != null) {
            // For "home/mysite", lastPart is "mysite" and firstPart is "home/", which is shown in
            // smallUrl. If the URL is only its last segment, firstPart is empty and smallUrl is
            // hidden.
            val firstPart = url?.removeSuffix(lastPart)
            if (firstPart.isNullOrEmpty()) {
                viewBinding.smallUrl.gone()
            } else {
                with(viewBinding.smallUrl) {
                    visible()
                    setText(firstPart)
                }
            }
        }
        // When no segment is found, bigUrl is cleared and smallUrl keeps what it showed before.
        viewBinding.bigUrl.text = lastPart
    }

    fun setOnEditClickListener(onClick: (() -> Unit)?) {
        // A null onClick still installs a listener, which then does nothing.
        viewBinding.edit.setSafeClickListener { onClick?.invoke() }
        onEditClick = onClick
    }

    fun setOnShareClickListener(onClick: (() -> Unit)?) {
        viewBinding.share.setSafeClickListener { onClick?.invoke() }
        onShareClick = onClick
    }

}
