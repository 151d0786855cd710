/*
 * Loads the review-app card through the use case and publishes it as two LiveData streams: one for
 * the card model and one for a loading, idle or error state. get() posts loading first. On success
 * it posts the card and then idle, and on failure it posts only an error with no details. Each
 * subscription goes into the delegated disposables, which are cleared together with the ViewModel.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel
import net.wellavik.domain.homescreen.reviewapp.usecase.ReviewAppUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

class ReviewAppViewModel(
    private val useCase: ReviewAppUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), ReviewAppViewModelApi, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<ReviewAppCardModel>> by lazy {
        MutableLiveData<LiveEvent<ReviewAppCardModel>>()
    }
    override val state: MutableLiveData<LiveEvent<ViewState>> by lazy {
        MutableLiveData<LiveEvent<ViewState>>()
    }

    override fun get() {
        state.postValue(LiveEvent(ViewState.ViewStateLoading))
        useCase.getReviewAppCard()
            .subscribe(
                {
                    // Only a card that carries non-null analytics javascript triggers tracking,
                    // and the tracking runs before the card is published.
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
        // Disposing here stops the success and error callbacks from posting into LiveData once the
        // ViewModel is gone.
        disposables.clear()
        super<ViewModel>.onCleared()
    }
}
