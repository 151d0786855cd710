package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.HomeScreenNavigationViewModel
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.utils.HomeScreenImagesManager
import net.wellavik.launcher.presentation.utils.ImageLoader
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.multi.home.databinding.HomeScreenFragmentBinding

/**
 * Contract for a screen exposing a HomeScreenViewModel and a navigator; the helpers in
 * HomeScreenBindings read both through this interface.
 */
internal interface HomeScreenFragmentHost {

    val viewModel: HomeScreenViewModel

    val navigator: HomeScreenNavigationViewModel

    object HomeScreenBindings {

        /**
         * Maps integer image actions to pick or capture requests for one image slot each.
         */
        class ImageActionObserver(
            private val activity: Activity,
            private val hscImagesManager: HomeScreenImagesManager,
        ): Observer<LiveEvent<Int>> {
            override fun onChanged(value: LiveEvent<Int>?) {
                // The action is read through consume on the LiveEvent, and a null value is
                // ignored.
                value?.consume { eventAction ->
                    when (eventAction) {
                        // 701 to 706 come in pick/capture pairs for cover, user avatar and partner
                        // avatar; any other code does nothing.
                        701 ->
                            ImageLoader.actions.pickImage(
                                activity,
                                hscImagesManager,
                                ImageType.COVER
                            )

                        702 ->
                            ImageLoader.actions.captureImage(
                                activity,
                                hscImagesManager,
                                ImageType.COVER
                            )

                        703 ->
                            ImageLoader.actions.pickImage(
                                activity,
                                hscImagesManager,
                                ImageType.USER_AVATAR
                            )

                        704 ->
                            ImageLoader.actions.captureImage(
                                activity,
                                hscImagesManager,
                                ImageType.USER_AVATAR
                            )

                        705 ->
                            ImageLoader.actions.pickImage(
                                activity,
                                hscImagesManager,
                                ImageType.PARTNER_AVATAR
                            )

                        706 ->
                            ImageLoader.actions.captureImage(
                                activity,
                                hscImagesManager,
                                ImageType.PARTNER_AVATAR
                            )

                        else -> Unit
                    }
                }
            }

        }
        /**
         * Registers both observers against lifecycleOwner, so delivery follows that owner's
         * lifecycle.
         */
        internal fun observeViewModel(
            host: HomeScreenFragmentHost,
            activity: Activity,
            lifecycleOwner: LifecycleOwner,
            hscImagesManager: HomeScreenImagesManager
        ) {

            host.viewModel.imageActionEvent.observe(
                lifecycleOwner,
                ImageActionObserver(activity, hscImagesManager)
            )

            // The event carries a pair whose first and second are passed unchanged to
            // launchImageAction.
            host.viewModel.imagePickerEvent.observe(lifecycleOwner, Observer {
                it?.consume { eventAction ->
                    host.navigator.launchImageAction(eventAction.first, eventAction.second)
                }
            })
        }

        /**
         * Exactly one of content, loading or error is left showing for each state.
         */
        internal fun renderLoadState(
            host: HomeScreenFragmentHost,
            viewBinding: HomeScreenFragmentBinding,
            currentState: ViewState
        ) {
            when (currentState) {
                is ViewState.ViewStateError -> {
                    // A null retryable counts as not retryable.
                    val retryable = currentState.retryable ?: false
                    // formatStatus receives the inverse of retryable.
                    val message = LogFormatter().formatStatus(
                        !retryable,
                        "HomeScreenFragmentV2",
                        currentState.message
                    )
                    viewBinding.errorView.showError(retryable, message)
                    viewBinding.contentView.gone()
                    viewBinding.loadingView.gone()
                }
                is ViewState.ViewStateLoading, ViewState.ViewStateSuccess -> {
                    viewBinding.loadingView.visible()
                    viewBinding.contentView.gone()
                    viewBinding.errorView.hide()
                    // postValue hands the value to the main thread, so this call may run off it.
                    host.viewModel.loadCompletedEvent.postValue(LiveEvent(true))
                }
                is ViewState.ViewStateIdle -> {
                    viewBinding.contentView.visible()
                    viewBinding.loadingView.gone()
                    viewBinding.errorView.hide()
                }
            }
        }

        fun showVendorSearch(
            host: HomeScreenFragmentHost,
            activity: FragmentActivity,
            lifecycleOwner: LifecycleOwner,
            behavior: VendorSearchDialog.VendorSearchBehavior,
        ) {
            // The isShown flag keeps a second dialog from stacking while one is up. It is set
            // before show so a repeated call is ignored. Nothing here clears it.
            if (!host.navigator.vendorSearchStatus.isShown) {
                host.navigator.vendorSearchStatus.isShown = true
                VendorSearchDialog.VendorSearchDialogFactory
                    .create(
                        viewModel = host.navigator,
                        lifecycleOwner = lifecycleOwner,
                        behavior = behavior
                    )
                    .show(activity.supportFragmentManager.beginTransaction(), "vendor_search_fragment")
            }
        }
    }
}
