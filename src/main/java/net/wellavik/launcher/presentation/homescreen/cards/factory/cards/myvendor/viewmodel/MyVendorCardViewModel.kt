/*
 * Loads the vendor-team card with its own get() instead of HomeScreenCard.load(), because it needs
 * the loaded entity before posting it: the entity's show-tracking script runs in the web view,
 * then the entity and Idle are posted. The states are wrapped in LiveEvents as in load(), and the
 * subscription is kept in the delegated disposables that onCleared() disposes.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.vendorteam.VendorTeamEntity
import net.wellavik.domain.homescreen.vendorteam.usecase.VendorTeamUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * The couple's vendor-team card: get() posts Loading, then the card and Idle (the show-tracking script run first), or
 * an error without details.
 */
class MyVendorCardViewModel(
    private val getVendorsUseCase: VendorTeamUseCase,
    private val tracking: TrackingBridge,
) : ViewModel(), HomeScreenCard<VendorTeamEntity>, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<VendorTeamEntity>> by lazy { MutableLiveData<LiveEvent<VendorTeamEntity>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    /**
     * Each call starts a new subscription and posts Loading again, even if an earlier load is
     * still pending.
     */
    fun get() {
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        getVendorsUseCase.execute()
            .subscribe({
                // Tracking is skipped when either the tracking object or its script is null; the
                // card is posted either way, after tracking.
                it.cardShowTracking?.javascript?.let { js -> tracking.trackInWebView(js) }
                card.postValue(LiveEvent(it))
                state.postValue(LiveEvent(ViewState2.ViewStateIdle))
            }, {
                // The throwable is dropped, so the view cannot tell one kind of failure from
                // another.
                state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    /**
     * Stops a pending load from running tracking or posting after the view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
