/*
 * Loads the share-real-wedding card: get() posts Loading and runs the use case. On success it
 * fires the card's optional tracking script, then posts the entity and Idle. On failure it posts
 * an error state with both arguments null. Results go out as LiveEvent wrappers through postValue,
 * so they may arrive from any thread.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity
import net.wellavik.domain.homescreen.sharewedding.usecase.ShareRealWeddingUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class ShareRealWeddingCardViewModelImpl(
    private val shareRealWeddingUseCase: ShareRealWeddingUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(),
    ShareRealWeddingCardViewModel,
    RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<ShareRealWeddingEntity>> by lazy { MutableLiveData<LiveEvent<ShareRealWeddingEntity>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    override fun reset() = super<ShareRealWeddingCardViewModel>.reset()

    override fun get() {
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        // Each get() adds its subscription to disposables, and none is cancelled until onCleared
        // disposes them all.
        shareRealWeddingUseCase.execute()
            .subscribe(
                { shareRealWedding ->
                    shareRealWedding.cardShowTracking?.javascript?.let { analyticsUtils.trackInWebView(it) }
                    card.postValue(LiveEvent(shareRealWedding))
                    // Card and state are separate LiveData, so the card is not lost even if
                    // Loading and Idle are both posted before the main thread runs, in which case
                    // state observers see only Idle.
                    state.postValue(LiveEvent(ViewState2.ViewStateIdle))
                },
                {
                    state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
                }
            ).addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
