/*
 * Shows a tour as two images. Tapping the first opens the injected external-activity Intent with
 * the tour url as an extra under the injected key. The second image appears only after the
 * screenshot url loads. Both urls come from the arguments bundle written by create, and the
 * binding exists only between onCreateView and onDestroyView.
 */
package net.wellavik.planner.features.gallery.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.wellavik.libraries.android.extensions.load
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.features.gallery.databinding.GalleryImagesBinding
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class TourFragment : Fragment() {

    /**
     * Uses the same qualifiers as EmbeddedVideoFragment, and each tap writes the url into this
     * Intent before starting it.
     */
    private val activityIntentLazy: Intent by inject(named("externalActivityIntent"))
    private val extraUrlKeyLazy: String by inject(named("externalActivityIntentExtraUrl"))

    private val url: String? get() = arguments?.getString(KEY_URL)
    private val screenshotUrl: String? get() = arguments?.getString(KEY_SCREENSHOT_URL)
    private var binding: GalleryImagesBinding? = null

    private fun bindViews(binding: GalleryImagesBinding) = binding.run {
        // Nothing happens on a tap while the fragment has no context.
        firstImage.setOnClickListener {
            context?.let { safeContext ->
                activityIntentLazy.run {
                    // A null tour url is put as a null extra.
                    putExtra(extraUrlKeyLazy, url)
                    safeContext.startActivity(this)
                }
            }
        }
        // The image is made visible only in onSuccess, so it stays in its layout state until the
        // screenshot loads.
        secondImage.load(screenshotUrl, onSuccess = {
            secondImage.visible()
            secondImage.setImageBitmap(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = GalleryImagesBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()

        // Released after the super call so no views are held once they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            bindViews(this)
        }
    }

    companion object {
        private const val KEY_URL = "TourFragment\$Url"
        private const val KEY_SCREENSHOT_URL = "TourFragment\$ScreenshotUrl"

        /**
         * Either url may be null. The url only reaches the tap's Intent extra, and the
         * screenshotUrl is only used for the second image's load.
         */
        fun create(url: String?, screenshotUrl: String?) = TourFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_SCREENSHOT_URL, screenshotUrl)
            }
        }
    }
}
