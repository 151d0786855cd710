/*
 * Loads the guests card through GetGuestsUseCase and publishes the result on two LiveData streams:
 * card carries the entity, and state carries loading, idle or error. Each loadCard call starts a
 * new subscription that is kept in the delegated disposables, and these are disposed when the
 * ViewModel is cleared.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.guest.GuestsEntity
import net.wellavik.domain.homescreen.guest.usecase.GetGuestsUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateError
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateIdle
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateLoading
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class GuestsAppCardViewModelImpl(private val useCase: GetGuestsUseCase, private val analyticsUtils: TrackingBridge) : ViewModel(), GuestsAppCardViewModel, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<GuestsEntity>> by lazy { MutableLiveData<LiveEvent<GuestsEntity>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    override fun loadCard(isRefresh: Boolean) {
        // Loading is posted first so observers enter the loading state before any result or error
        // arrives.
        state.postValue(LiveEvent(ViewStateLoading))
        useCase.execute(isRefresh)
            .subscribe(
                { entity ->
                    entity.cardShowTracking?.javascript?.let { analyticsUtils.trackInWebView(it) }
                    // The card is posted before Idle so the entity is already available when
                    // observers leave the loading state. The show-tracking script runs only when
                    // the entity carries one.
                    card.postValue(LiveEvent(entity))
                    state.postValue(LiveEvent(ViewStateIdle))
                },
                {
                    // Any failure maps to a single error state with both arguments null.
                    state.postValue(LiveEvent(ViewStateError(null, null)))
                }).addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
