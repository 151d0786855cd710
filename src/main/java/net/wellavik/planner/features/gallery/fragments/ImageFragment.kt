/*
 * Shows one image loaded from the url held in the fragment's arguments, with a progress bar until
 * the bitmap arrives. onViewCreated starts the load through bindImage. Its callbacks reach the
 * views through the binding field, which is set in onCreateView and cleared in onDestroyView.
 */
package net.wellavik.planner.features.gallery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.load
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.features.gallery.databinding.GalleryTouchImageBinding

class ImageFragment : Fragment() {

    private val imageUrl: String? get() = arguments?.getString(KEY_URL)
    private var binding: GalleryTouchImageBinding? = null

    /**
     * The progress bar is shown at once. onStart hides the image until onSuccess sets the bitmap,
     * and both callbacks do nothing if the view has been destroyed by then.
     */
    private fun bindImage(binding: GalleryTouchImageBinding) = binding.run {
        progressBar.visible()
        image.let { view ->
            view.load(imageUrl, onStart = {
                this@ImageFragment.binding?.run {
                    progressBar.visible()
                    image.gone()
                }
            }, onSuccess = {
                this@ImageFragment.binding?.run {
                    progressBar.gone()
                    image.visible()
                    image.setImageBitmap(it)
                }
            })
        }
    }

    /**
     * Reuses a binding that is still held, otherwise inflates one and stores it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = (binding ?: GalleryTouchImageBinding.inflate(inflater, container, false).also { binding = it }).root

    override fun onDestroyView() {
        // Cleared before the super call, so late load callbacks find no binding.
        this.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            bindImage(this)
        }
    }

    companion object {
        private const val KEY_URL = "ImageFragment\$Url"

        fun create(url: String?) = ImageFragment().apply { arguments = Bundle().apply { putString(KEY_URL, url) } }
    }
}
