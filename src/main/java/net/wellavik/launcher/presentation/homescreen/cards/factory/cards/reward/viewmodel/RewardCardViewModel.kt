/*
 * Loads the contest result for the reward card and publishes it through LiveData, with the same
 * flow as the review-app card. get() posts loading first. On success it posts the result and then
 * idle, and on failure it posts an error state without details. The interface at the end declares
 * the two streams and get() that this class implements.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.contest.ContestResult
import net.wellavik.domain.homescreen.contest.usecase.ContestUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class RewardCardViewModelImpl(
    private val contestUseCase: ContestUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RewardCardViewModel, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<ContestResult>> by lazy {
        MutableLiveData<LiveEvent<ContestResult>>()
    }
    override val state: MutableLiveData<LiveEvent<ViewState>> by lazy {
        MutableLiveData<LiveEvent<ViewState>>()
    }

    override fun get() {
        state.postValue(LiveEvent(ViewState.ViewStateLoading))
        contestUseCase.getContestResult()
            .subscribe(
                {
                    // Tracking fires only when the result carries non-null analytics javascript,
                    // and it runs before the result is posted.
                    it.googleAnalyticsEvent?.javascript?.let { analyticsUtils.trackInWebView(it)  }
                    card.postValue(LiveEvent(it))
                    state.postValue(LiveEvent(ViewState.ViewStateIdle))
                },
                {
                     state.postValue(LiveEvent(ViewState.ViewStateError(null, null)))
                }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        // Clearing disposes the pending contest request so that its callbacks stop posting after
        // the ViewModel is cleared.
        disposables.clear()
        super<ViewModel>.onCleared()
    }
}

interface RewardCardViewModel {
    val card: MutableLiveData<LiveEvent<ContestResult>>
    val state: MutableLiveData<LiveEvent<ViewState>>

    fun get()
}
