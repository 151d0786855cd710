/*
 * Loads the guest list card through the use case and reports progress through two LiveData
 * streams, each value wrapped in a LiveEvent. The state stream moves from loading to either
 * content or error, and the card stream carries the loaded entity. Subscriptions go into the
 * composite disposable owned by an RxDisposableImpl helper. The same helper also supplies the
 * schedulers and the generic subscribe2 call. When the ViewModel is cleared, that composite is
 * disposed, so a use-case call still in flight stops delivering results.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.guestlist.GuestListEntity
import net.wellavik.domain.homescreen.guestlist.usecase.GuestListUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * ViewModel of [GuestListCardViewModel] for Guest List HomeScreen Card.
 */
internal class GuestListCardViewModelImpl constructor(
    private val useCase: GuestListUseCase, private val analyticsUtils: TrackingBridge
) : ViewModel(), GuestListCardViewModel {

    private val rxDisposables = RxDisposableImpl()

    override fun <T> subscribe2(observable: Observable<T>, observeScheduler: Scheduler,
        subscribeScheduler: Scheduler?, action: ((T) -> Unit)) =
        rxDisposables.subscribe(observable, observeScheduler, subscribeScheduler, action)

    override fun get() {
        // postValue lets this run from any thread. If the content state is posted before the main
        // thread dispatches, LiveData delivers only the latest value, so observers may never see
        // loading.
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))

        // On success, any tracking script attached to the card goes to the web view tracker first.
        // Then the card and the content state are posted, each on its own LiveData.
        useCase.execute().subscribe({ card ->
                card.cardShowTracking?.javascript?.let { analyticsUtils.trackInWebView(it) }
                this.card.postValue(LiveEvent(card))
                state.postValue(LiveEvent(ViewState2.ViewStateContent))
            }, {
                // Every failure becomes an error state with no details; the throwable is not
                // passed on.
                state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            }).addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is GuestListCardViewModelImpl && useCase == other.useCase && analyticsUtils == other.analyticsUtils

    override fun hashCode(): Int {
        var result = useCase.hashCode()
        // Combines the hashes of the two dependencies that equals compares. For example, hashes 2
        // and 5 give 31 * 2 + 5 = 67.
        result = 31 * result + analyticsUtils.hashCode()
        return result
    }

    override fun toString(): String {
        return "GuestListCardViewModelImpl(useCase=$useCase, analyticsUtils=$analyticsUtils)"
    }

    /**************************************************************************************************************
     * Implementation
     **************************************************************************************************************/

    override val disposables: CompositeDisposable
        get() = rxDisposables.disposables
    override val subscribeScheduler: Scheduler
        get() = rxDisposables.getSubscribeScheduler()
    override val observeScheduler: Scheduler
        get() = rxDisposables.getObserveScheduler()

    override fun disposeAll() {
        rxDisposables.clearDisposables()
    }

    /**
     * Both streams resolve to lazily created LiveData. The first read, which get() makes through
     * state, creates the single instance that all observers share.
     */
    override val state: MutableLiveData<LiveEvent<ViewState2>>
        get() = stateLiveData
    override val card: MutableLiveData<LiveEvent<GuestListEntity>>
        get() = cardLiveData

    /**************************************************************************************************************
     * LiveData
     **************************************************************************************************************/

    private val cardLiveData: MutableLiveData<LiveEvent<GuestListEntity>> by lazy {
        MutableLiveData<LiveEvent<GuestListEntity>>()
    }

    private val stateLiveData: MutableLiveData<LiveEvent<ViewState2>> by lazy {
        MutableLiveData<LiveEvent<ViewState2>>()
    }

}
