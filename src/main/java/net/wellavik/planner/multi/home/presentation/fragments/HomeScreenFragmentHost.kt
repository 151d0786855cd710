/*
 * Links screens that expose HomeScreenViewModel2 to the home UI through stateless helpers that
 * each take the host, its views or its lifecycle owner. Image actions arrive as integer codes and
 * are routed to ImageLoader for one image slot each. renderLoadState maps a ViewState onto three
 * sibling views, loading, content and error, so that only one of them is shown. While the state is
 * initial or loading, it also posts a load event back into the view model's state.
 * showVendorSearch opens the vendor search dialog only when no fragment is already registered
 * under its tag.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.utils.ImageLoader
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.multi.home.databinding.FragmentHscV2Binding

/**
 * Contract for a screen exposing the home view model; the helpers in HomeScreenBindings read it
 * through this interface.
 */
interface HomeScreenFragmentHost {

    /**
     * The helpers that take a host get their state and events from this view model and post their
     * events back to it.
     */
    val viewModel: HomeScreenViewModel2

    object HomeScreenBindings {

        /**
         * Maps integer image actions to gallery picks for one image slot each; capture codes pick
         * too, as the gallery is the only source.
         */
        class ImageActionObserver(
            private val activity: Activity,
            private val fragment: Fragment,
        ): Observer<LiveEvent<Int>> {
            override fun onChanged(value: LiveEvent<Int>) {
                value.consume { eventAction ->
                    when (eventAction) {
                        // Codes come in pairs per slot: 701 and 702 pick a cover, 703 and 704 the
                        // user avatar, 705 and 706 the partner avatar. Any other code falls to
                        // else and does nothing.
                        701 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.COVER
                            )

                        702 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.COVER
                            )

                        703 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.USER_AVATAR
                            )

                        704 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.USER_AVATAR
                            )

                        705 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.PARTNER_AVATAR
                            )

                        706 ->
                            ImageLoader.handleEvent(
                                activity,
                                fragment,
                                ImageType.PARTNER_AVATAR
                            )

                        else -> Unit
                    }
                }
            }

        }
        /**
         * Registers the photo observer against lifecycleOwner, so delivery follows that owner's
         * lifecycle.
         */
        internal fun observeViewModel(
            host: HomeScreenFragmentHost,
            lifecycleOwner: LifecycleOwner,
            fragment: HomeScreenFragment
        ) {
            host.viewModel.state.openTypeEvent.observe(lifecycleOwner, EventObserver<ImageType>(fragment, host.viewModel))
        }

        /**
         * For every state, exactly one of loadingView, contentView and errorView is shown and the
         * other two are hidden. Because the when is a statement, a ViewState subtype not listed
         * here changes nothing.
         */
        internal fun renderLoadState(
            host: HomeScreenFragmentHost,
            viewBinding: FragmentHscV2Binding,
            currentState: ViewState
        ) {
            when (currentState) {
                is ViewState.ViewStateError -> {
                    // A null isNetworkError counts as not a network error.
                    val networkError = currentState.isNetworkError ?: false
                    // formatStatus receives the inverse of networkError.
                    val message = LogFormatter().formatStatus(
                        !networkError,
                        "HomeScreenFragmentV2",
                        currentState.message
                    )
                    // showContent gets networkError as is, while formatStatus got its inverse. For
                    // example, a network failure passes true here and false to formatStatus.
                    viewBinding.errorView.showContent(networkError, message)
                    viewBinding.contentView.gone()
                    viewBinding.loadingView.gone()
                }
                is ViewState.ViewStateInitial, ViewState.ViewStateLoading -> {
                    viewBinding.loadingView.visible()
                    viewBinding.contentView.gone()
                    viewBinding.errorView.hide()
                    // Every render of an initial or loading state posts a fresh LiveEvent(true),
                    // so rendering these states repeatedly posts repeated load events.
                    host.viewModel.state.loadEvent.postValue(LiveEvent(true))
                }
                is ViewState.ViewStateIdle, ViewState.ViewStateSuccess -> {
                    viewBinding.contentView.visible()
                    viewBinding.loadingView.gone()
                    viewBinding.errorView.hide()
                }
            }
        }

        /**
         * The dialog is built from the host's view model and the given lifecycle owner and
         * behavior, and is shown through the activity's fragment manager.
         */
        fun showVendorSearch(
            host: HomeScreenFragmentHost,
            activity: FragmentActivity,
            lifecycleOwner: LifecycleOwner,
            behavior: VendorSearchDialog.VendorSearchBehavior,
        ) {
            // A dialog already under the tag keeps a second one from stacking while it is up.
            if (activity.supportFragmentManager.findFragmentByTag("vendor_search_fragment") == null) {
                // The same tag string is used for the lookup above and for show below, so the two
                // must change together or the duplicate check stops matching.
                VendorSearchDialog.VendorSearchDialogFactory
                    .create(
                        viewModel = host.viewModel,
                        lifecycleOwner = lifecycleOwner,
                        behavior = behavior
                    )
                    .show(activity.supportFragmentManager.beginTransaction(), "vendor_search_fragment")
            }
        }
    }
}
