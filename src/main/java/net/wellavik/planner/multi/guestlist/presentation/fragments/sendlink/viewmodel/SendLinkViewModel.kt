/*
 * Fetches the share screen's tracking data through the use case and hands its script to the
 * tracking bridge. trackScreen starts that work, and onCleared disposes any of it still pending.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.sendlink.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen.GetTrackingInfoForShareScreenUseCase
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * The send-link screen: tracks its view with the tracking the RSVP request form carries.
 */
class SendLinkViewModel(
    private val getTrackingInfoUC: GetTrackingInfoForShareScreenUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    fun trackScreen() {
        // Only a Success result reaches the bridge. Any other result, and any error (the handler
        // is empty), is dropped without a trace, so a failed lookup leaves the screen untracked.
        // Each call adds one more subscription to disposables.
        getTrackingInfoUC.execute(NativeDataTracking::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ (it as? Success)?.let { tracking -> analyticsUtils.trackInWebView(tracking.value.javascript) } }, {})
            .addTo(disposables)
    }

    override fun onCleared() {
        // This clears the CompositeDisposable before super runs, so no tracking callback fires
        // after the model is gone.
        disposables.clear()
        super.onCleared()
    }
}
