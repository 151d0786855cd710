/*
 * Shows a two-step app review dialog: step one offers a rating, and a negative rating, or the skip
 * flag, leads to step two, where the user can type comments. Setup values come from the arguments
 * bundle that create() writes. User actions go to the view model, and tracking events go out
 * through trackInWebView. Sending a review only starts the request: the dialog closes once the
 * observed view state reports a submitted result or a review failure. The binding exists only
 * between onCreateView and onDestroyView, so every later callback reaches it through a null check.
 */
package net.wellavik.planner.features.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewInput
import net.wellavik.libraries.android.extensions.goToPlayStore
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.features.reviews.databinding.FragmentReviewsBinding
import net.wellavik.planner.features.reviews.model.ReviewErrors
import net.wellavik.planner.features.reviews.model.ReviewResult
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModel
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.features.reviews.views.ReviewsStep1View
import net.wellavik.planner.features.reviews.views.ReviewsStep2View
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewsFragment : DialogFragment() {

    /**
     * Koin resolves this as ReviewsViewModel, but the fragment uses it only through its contract
     * interface.
     */
    private val viewModel: ReviewsViewModelContract by viewModel<ReviewsViewModel>()
    private val tracker: TrackingBridge by inject()
    /**
     * Set in onCreateView and cleared in onDestroyView; every access goes through a null check so
     * callbacks that fire after the view is gone do nothing.
     */
    private var binding: FragmentReviewsBinding? = null
    /**
     * These are read from the arguments that create() sets, so a recreated fragment keeps them; a
     * fragment built any other way reads these defaults.
     */
    private val userId: String get() = arguments?.getString(KEY_USER_ID).orEmpty()
    private val appVersion: String get() = arguments?.getString(KEY_APP_VERSION).orEmpty()
    private val system: String get() = arguments?.getString(KEY_SYSTEM).orEmpty()
    private val model: String get() = arguments?.getString(KEY_MODEL).orEmpty()
    /**
     * Stays nullable here; it becomes an empty string only when the review input is built.
     */
    private val referenceId: String? get() = arguments?.getString(KEY_REFERENCE_ID)
    /**
     * Both flags read false when no arguments are set, so a plainly constructed fragment starts at
     * step one and sends the non-v1 tracking events.
     */
    private val isVariantV1: Boolean get() = arguments?.getBoolean(KEY_VARIANT_V1) ?: false
    private val skipStep1: Boolean get() = arguments?.getBoolean(KEY_SKIP_STEP1) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why it is applied in
        // onCreate and not later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ReviewsNativeFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment attaches the returned root
        // itself.
        val viewBinding = FragmentReviewsBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Dropping the reference lets the old views be collected while the fragment instance
        // itself may live on.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Step wiring runs on every view creation, so a recreated view is set up again from the
        // arguments.
        binding?.let { bindStep(it) }
        observeViewState()

        // Each view creation sends two show events: a generic one, then one chosen by isVariantV1.
        tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-show', 'd-mobile_app+s-app_review+o-feedback+native', 0, 1);")
        val variantTracking = if (isVariantV1) {
            "ga_trackEventAll('Reviews', 'a-show', 'd-mobile_app+s-app_review+o-feedback-v1+native', 0, 1);"
        } else {
            "ga_trackEventAll('Reviews', 'a-show', 'd-mobile_app+s-app_review+o-feedback-cv+native', 0, 1);"
        }
        tracker.trackInWebView(variantTracking)
    }

    private fun bindStep(viewBinding: FragmentReviewsBinding) {
        // With skipStep1, step one's listeners are never set and step two opens directly;
        // setupStep2 slides only if the layout already shows step one.
        if (skipStep1) {
            setupStep2(viewBinding.reviewsStep2)
        } else {
            setupStep1(viewBinding.reviewsStep1)
        }
    }

    private fun observeViewState() {
        // Observed with the view lifecycle, so updates stop after onDestroyView. Only errors and
        // Content holding a ReviewResult act; content with any other value, and every other state,
        // is ignored.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Error -> handleFailure(state.error)
                is ViewState.Content<*> -> {
                    (state.value as? ReviewResult)?.let(::handleSubmitResult)
                }
                else -> Unit
            }
        }
    }

    private fun setupStep1(step1: ReviewsStep1View) {
        // A positive rating sends both click events, opens the store listing, records three view
        // model updates and then closes the dialog.
        step1.setOnPositiveRating {
            tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-feedback+dt-store+native', 0, 1);")
            val clickTracking = if (isVariantV1) {
                "ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-feedback-v1+dt-store+native', 0, 1);"
            } else {
                "ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-feedback-cv+dt-store+native', 0, 1);"
            }
            tracker.trackInWebView(clickTracking)
            step1.context.goToPlayStore()
            viewModel.setReviewDone()
            viewModel.avoidShowOnCurrentVersion()
            viewModel.markUserInteracted()
            binding?.let { dismissStep(it) }
        }

        // A negative rating does not dismiss; it wires step two and slides it in over step one.
        step1.setOnNegativeRating {
            tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-feedback+i-no_thanks+native', 0, 1);")
            binding?.reviewsStep2?.let { setupStep2(it) }
        }

        // Closing asks the view model to remind later and dismisses without any store visit.
        step1.setOnClose {
            tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-feedback+i-close+native', 0, 1);")
            viewModel.remindMeLater()
            binding?.let { dismissStep(it) }
        }

        step1.show()
    }

    private fun setupStep2(step2: ReviewsStep2View) {
        step2.setOnRateLater {
            tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-click', 'd-mobile_app+s-app_review+o-internal_review+i-close+native', 0, 1);")
            viewModel.remindMeLater()
            binding?.let { dismissStep(it) }
        }

        // All three view model calls run right away on click, but the dialog stays open until the
        // observed state reports the outcome. A null referenceId is sent as an empty wId.
        step2.setOnSendClicked { comments ->
            val input = SendReviewInput(
                review = comments,
                userId = userId,
                appVersion = appVersion,
                system = system,
                model = model,
                wId = referenceId.orEmpty()
            )
            viewModel.sendReview(input)
            viewModel.setInternalReviewSent()
            viewModel.markUserInteracted()
        }

        // Slide step 1 out to the left while step 2 slides in from the right
        val step1 = binding?.reviewsStep1
        // The slide runs only when step one is visible, which is not the case when skipStep1 was
        // set.
        if (step1?.isVisible == true) {
            // Example: on a 1080-pixel-wide screen, step two is placed at x = 1080, just past the
            // right edge, then animated to translation 0, its layout position, while step one
            // moves to translation -1080.
            val screenWidth = step2.resources.displayMetrics.widthPixels.toFloat()
            step2.x = screenWidth

            step1.animate()
                .translationX(-step2.context.resources.displayMetrics.widthPixels.toFloat())
                .setDuration(300)
                .withEndAction {
                    // Step one is hidden only after its slide finishes, so it stays on screen for
                    // the whole 300 ms transition.
                    step1.hide()
                }
                .start()

            step2.animate()
                .translationX(0f)
                .setDuration(300)
                .start()
        }

        // Shown whether or not the slide ran, so the skip path also makes step two visible.
        step2.show()
    }

    private fun dismissStep(viewBinding: FragmentReviewsBinding) {
        // Wrapped as a lambda so it can be handed to each step's animateExit.
        val dismiss = { dismiss() }

        // Each visible step runs its own exit. If both are visible, for example mid-slide, both
        // receive the dismiss callback.
        if (viewBinding.reviewsStep1.isVisible) {
            viewBinding.reviewsStep1.animateExit(dismiss)
        }
        if (viewBinding.reviewsStep2.isVisible) {
            // Step two alone gets prepareExit before its exit animation.
            viewBinding.reviewsStep2.prepareExit()
            viewBinding.reviewsStep2.animateExit(dismiss)
        }
    }

    private fun handleFailure(throwable: Throwable) {
        // Only ReviewErrors.ReviewFailure closes the dialog; any other error is ignored here, and
        // the dialog stays open.
        if (throwable is ReviewErrors.ReviewFailure) {
            binding?.let { dismissStep(it) }
        }
    }

    private fun handleSubmitResult(result: ReviewResult) {
        // Only ReviewSubmitted sends the submit event and closes the dialog; any other result is
        // ignored.
        if (result is ReviewResult.ReviewSubmitted) {
            tracker.trackInWebView("ga_trackEventAll('Reviews', 'a-submit', 'd-mobile_app+s-app_review+o-internal_review+i-send_review+native', 0, 1);")
            binding?.let { dismissStep(it) }
        }
    }

    companion object {
        /**
         * The dollar sign is escaped, so it is a literal character in the key and not a string
         * template.
         */
        private const val KEY_USER_ID = "ReviewsFragment\$UserId"
        private const val KEY_APP_VERSION = "ReviewsFragment\$AppVersion"
        private const val KEY_SYSTEM = "ReviewsFragment\$System"
        private const val KEY_MODEL = "ReviewsFragment\$Model"
        private const val KEY_REFERENCE_ID = "ReviewsFragment\$ReferenceId"
        private const val KEY_VARIANT_V1 = "ReviewsFragment\$VariantV1"
        private const val KEY_SKIP_STEP1 = "ReviewsFragment\$SkipStep1"

        /**
         * Writes every value into a new arguments bundle. A null referenceId is stored under its
         * key as null, and the getter reads it back as null.
         */
        fun create(
            userId: String,
            appVersion: String,
            system: String,
            model: String,
            referenceId: String?,
            isVariantV1: Boolean,
            skipStep1: Boolean
        ): ReviewsFragment {
            return ReviewsFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, userId)
                    putString(KEY_APP_VERSION, appVersion)
                    putString(KEY_SYSTEM, system)
                    putString(KEY_MODEL, model)
                    putString(KEY_REFERENCE_ID, referenceId)
                    putBoolean(KEY_VARIANT_V1, isVariantV1)
                    putBoolean(KEY_SKIP_STEP1, skipStep1)
                }
            }
        }
    }
}
