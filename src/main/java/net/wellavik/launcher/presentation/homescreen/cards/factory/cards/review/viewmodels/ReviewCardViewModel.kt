/*
 * Review-a-vendor card whose loading is entirely the shared HomeScreenCard.load(). It owns the
 * card and state LiveData, created lazily on first access, and the delegated disposables that hold
 * the load subscription until onCleared().
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.review.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel
import net.wellavik.domain.homescreen.review.usecases.ReviewUseCases
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * The review-a-vendor card: get() posts Loading, then the card and Idle, or an error without
 * details.
 */
class ReviewCardViewModel(
    private val useCase: ReviewUseCases,
    private val tracking: TrackingBridge,
) : ViewModel(), HomeScreenCard<ReviewVendorCardModel>, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<ReviewVendorCardModel>> by lazy { MutableLiveData<LiveEvent<ReviewVendorCardModel>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    /**
     * Each call asks the use case for a new Single and subscribes to it, so calling twice loads
     * twice.
     */
    fun get() = load(useCase.execute(), disposables)

    /**
     * Disposes any pending load before the base clean-up.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
