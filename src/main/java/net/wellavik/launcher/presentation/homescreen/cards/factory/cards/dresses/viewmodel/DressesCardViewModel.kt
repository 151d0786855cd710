/*
 * Backs the my-dresses card with a DressSummary loaded entirely through HomeScreenCard.load(), so
 * its Loading, Idle and error steps match the other cards built on load(). The card and state
 * LiveData are created lazily on first access, and the load's subscription is kept in the
 * delegated disposables until onCleared().
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.domain.homescreen.dresses.DressSummary
import net.wellavik.domain.homescreen.dresses.usecase.DressesFetchUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * The my-dresses card: get() posts Loading, then the card and Idle, or an error without details.
 */
class DressesCardViewModel(
    private val dressesFetchUseCase: DressesFetchUseCase,
    private val trackingBridge: TrackingBridge,
) : ViewModel(), HomeScreenCard<DressSummary>, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<DressSummary>> by lazy { MutableLiveData<LiveEvent<DressSummary>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    /**
     * Each call subscribes anew; a second call while one is pending posts Loading again, and both
     * results reach card.
     */
    fun get() = load(dressesFetchUseCase.execute(), disposables)

    /**
     * Drops any fetch still running, so it cannot post after the view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
