/*
 * Implements the keep-searching card on top of a use case and a tracking bridge. Both get and
 * selectThumb subscribe to a use-case stream and forward any javascript analytics code to
 * trackInWebView. They then post the result to card or vendors and set state to Idle; a failure
 * posts ViewStateError(null, null). Every subscription is added to the delegated disposables,
 * which onCleared clears. Because this is a data class, equality comes only from useCase and
 * analyticsUtils, not from params or the LiveData.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCategory
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.domain.homescreen.keepsearchingvendors.usecase.KeepSearchingVendorsUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class KeepSearchingVendorsCardViewModelImpl(
    private val useCase: KeepSearchingVendorsUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), KeepSearchingVendorsCardViewModel, RxDisposable by RxDisposableImpl() {

    /**
     * Only stored and returned; neither get nor selectThumb reads it.
     */
    private var params: KeepSearchingCategory? = null

    private val stateLiveData by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    override val state: MutableLiveData<LiveEvent<ViewState2>>
        get() = stateLiveData

    private val cardLiveData by lazy { MutableLiveData<LiveEvent<KeepSearchingCard>>() }

    override val card: MutableLiveData<LiveEvent<KeepSearchingCard>>
        get() = cardLiveData

    override fun getParams(): KeepSearchingCategory? {
        return params
    }

    override fun setParams(vendorsData: KeepSearchingCategory?) {
        this.params = vendorsData
    }

    override fun get() {
        // postValue lets this and the later callbacks run off the main thread. Only get posts
        // Loading; selectThumb goes straight to Idle or Error.
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        useCase.fetchCard()
            .subscribe({
                // Tracking runs before the card is posted, and is skipped when the event or its
                // javascript is null.
                it.analyticsEvent?.javascript?.let { code ->
                    analyticsUtils.trackInWebView(code)
                }

                card.postValue(LiveEvent(it))
                state.postValue(LiveEvent(ViewState2.ViewStateIdle))
            }, { error ->
                state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    private val vendorsLiveData by lazy { MutableLiveData<LiveEvent<List<KeepSearchingVendorItem>>>() }

    override fun getVendors(): MutableLiveData<LiveEvent<List<KeepSearchingVendorItem>>> {
        return vendorsLiveData
    }

    override fun selectThumb(thumbId: String, categoryId: String) {
        useCase.selectThumb(thumbId, categoryId)
            .subscribe({
                it.analyticsEvent?.javascript?.let { code ->
                    analyticsUtils.trackInWebView(code)
                }

                // Posts through getVendors(), the same lazily created LiveData that observers
                // receive.
                getVendors().postValue(LiveEvent(it.vendors))
                state.postValue(LiveEvent(ViewState2.ViewStateIdle))
            }, { error ->
                state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes pending use-case subscriptions so that their callbacks stop posting state once
        // the view model is cleared.
        disposables.clear()
        super.onCleared()
    }

}
