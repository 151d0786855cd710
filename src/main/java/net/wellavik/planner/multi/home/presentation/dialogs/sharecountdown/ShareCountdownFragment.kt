/*
 * A full-screen dialog loads a shareable countdown through its view model, shows its text,
 * downloads its image and lets the user share that image. onViewCreated sets up the toolbar,
 * attaches observers and then asks for the data. Each state switches between the loading, error
 * and content views. Content fills in the text, stores imageUrl and starts the image load through
 * ShareImageManager. The share button then shares imageUri. A shared boolean event can either
 * reload the image or close the dialog.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.libraries.accessibility.extensions.setAccessibility
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.shareImage
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.fromJson
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.FragmentShareCountdownBinding
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.managers.ShareImageManager
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model.ShareCountdownModels
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel.ShareCountdownViewModel
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel.ShareCountdownViewModelImpl
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShareCountdownFragment : FullScreenDialogFragment(),
    ShareImageManager {

    override var viewBinding: FragmentShareCountdownBinding? = null
    private val viewModel: ShareCountdownViewModel by viewModel<ShareCountdownViewModelImpl>()

    private val tracking: TrackingBridge by inject()
    private val events: SharedEvents by inject()

    /**
     * shareNow reads this, and while it is null a share request does nothing.
     */
    override var imageUri: Uri? = null

    /**
     * This is taken from the countdown content in showContent just before the image load starts.
     */
    override var imageUrl: String? = null

    override fun isExpanded(): Boolean = true

    /**
     * This is null once the view has been destroyed.
     */
    override fun getAppBarLayout(): AppBarLayout? = viewBinding?.appBar

    override fun shareImage(fragment: Fragment) = shareNow()

    /**
     * The first download and every retry both go through this one loadImage call, with this
     * fragment as the manager.
     */
    override fun retryLoad(fragment: Fragment) = ShareImageManager.ShareImageManagerImpls.loadImage(this, fragment)

    private fun shareNow() {
        imageUri?.let { uri ->
            shareImage(getString(R.string.share), uri)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = super.onCreateView(inflater, container, savedInstanceState).also {
        // As with the other fragments, the view handed back is this binding's root, not the super
        // result.
        viewBinding = FragmentShareCountdownBinding.inflate(inflater, container, false)
    }.run { viewBinding!!.root }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.let(::setupToolbar)
        observeViewModel()
        // Loading is requested only after the observers are attached.
        viewModel.loadShareCountdown()
    }

    private fun setupToolbar(binding: FragmentShareCountdownBinding) {
        setupToolbar(binding.toolbar, onNavigationClick = { dismiss() })

        binding.errorView.setListener(viewModel, this)
    }

    private fun observeViewModel() {
        viewModel.getCountdownState().observe(viewLifecycleOwner) { state ->
            viewBinding?.let { binding ->
                val isLoading = state is ViewState.Loading
                // Loading shows only the loading view and Error only the error view. Any other
                // state, Content included, shows the content view.
                binding.loadingView.showIf(isLoading)
                val isError = state is ViewState.Error
                binding.errorView.showIf(isError)
                binding.contentView.showIf(!isLoading && !isError)
            }
            // Content whose value is not ShareCountdownModels leaves the content view visible but
            // fills nothing in.
            if (state is ViewState.Content<*>) {
                (state.value as? ShareCountdownModels)?.let { showContent(it) }
            } else if (state is ViewState.Error) {
                showError(state.error)
            }
        }

        events.booleanEvent().observe(viewLifecycleOwner) {
            // A true value loads the image; false closes the dialog.
            it?.handle { allowScreenshot ->
                if (allowScreenshot) retryLoad(this) else dismiss()
            }
        }
    }

    private fun showContent(content: ShareCountdownModels) {
        // Only the ShareCountdownContent variant is drawn; other variants leave the screen as it
        // was.
        if (content !is ShareCountdownModels.ShareCountdownContent) return
        // This returns without drawing if the view is already gone.
        with(viewBinding ?: return) {
            setToolbarTitle(content.countdown.title)
            description.text = content.countdown.description
            // The dots are shown and the image and its error view hidden, which resets the image
            // area before each download.
            dots.show()
            image.hide()
            imageError.hide()
            imageUrl = content.countdown.countdownImageUrl

            // START IMAGE DOWNLOAD
            retryLoad(this@ShareCountdownFragment)
            shareButton.apply {
                // The button starts disabled each time content is shown.
                setComponentEnabled(false)
                // The layout's text is kept when the button or its title is missing.
                content.countdown.button?.title?.let { text = it }
                setSafeOnClickListener {
                    // The tracking params are a JSON string. When they are missing or fromJson
                    // yields null, nothing is tracked, and shareNow still runs.
                    content.countdown.button?.trackingParams?.let { trackingParams ->
                        fromJson(
                            json = trackingParams,
                            clazz = GoogleAnalyticsEvent::class,
                        )?.let { tracking.trackInWebView(it.javascript) }
                    }
                    shareNow()
                }
            }
        }
    }

    private fun showError(throwable: Throwable) {
        // Only ErrorResponse.NoInternet counts as no connection; any other throwable is a general
        // failure.
        val isNoInternet = throwable is ErrorResponse.NoInternet
        // The first argument is true for every error except no internet.
        val msg = LogFormatter()
            .formatStatus(
                !isNoInternet,
                ShareCountdownFragment::class.java.simpleName,
                null,
            )
        with(viewBinding?.errorView ?: return) {
            // Because of the with receiver, this calls the error view's showContent, not the
            // fragment's.
            showContent(
                isNoInternet,
                msg,
            )
            // The error view also gets a description for accessibility services.
            setAccessibility(getString(R.string.error_content_description))
        }
    }
}
