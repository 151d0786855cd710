/*
 * Backs the recommended-vendors card with two RxJava loads that share one state LiveData. get
 * fetches the whole card response, and loadCard fetches vendors for a thumb and category. On
 * success, each load posts its payload wrapped in a LiveEvent and then Idle; on failure, it posts
 * an Error with null fields. Every update goes through postValue, so observers receive it later on
 * the main thread. Subscriptions are kept in the disposables delegated from RxDisposableImpl and
 * are cleared in onCleared.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendor2
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsData
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse
import net.wellavik.domain.homescreen.recommendedvendors.usecase.GetRecommendedVendorsUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class RecommendedVendorsCardViewModelImpl(
    private val getUseCase: GetRecommendedVendorsUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RecommendedVendorsCardViewModel, RxDisposable by RxDisposableImpl() {

    /**
     * Neither get nor loadCard writes this, so it stays null unless it is set from outside.
     */
    override var cardData: RecommendedVendorsData? = null

    /**
     * Created on first access and seeded with Initial through setValue, so the first reader sees
     * Initial before any load posts Loading.
     */
    private val stateLiveData by lazy {
        MutableLiveData<LiveEvent<ViewState2>>().apply {
            value = LiveEvent(ViewState2.ViewStateInitial)
        }
    }

    override val state: MutableLiveData<LiveEvent<ViewState2>>
        get() = stateLiveData

    override val card: MutableLiveData<LiveEvent<RecommendedVendorsResponse>> by lazy {
        MutableLiveData()
    }

    override val vendors: MutableLiveData<LiveEvent<List<RecommendedVendor2>>> by lazy {
        MutableLiveData()
    }

    override fun get() {
        // Loading is posted only here, so an Idle from loadCard follows whatever state was set
        // last.
        stateLiveData.postValue(LiveEvent(ViewState2.ViewStateLoading))
        getUseCase()
            .subscribe({
                // When the response data carries a javascript snippet, it is passed to the
                // tracking bridge before the card is posted.
                it.data()?.javascript?.also { js ->
                    analyticsUtils.trackInWebView(js)
                }
                card.postValue(LiveEvent(it))
                stateLiveData.postValue(LiveEvent(ViewState2.ViewStateIdle))
            }, {
                stateLiveData.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    override fun loadCard(thumbId: String, categoryId: String) {
        getUseCase(thumbId, categoryId)
            .subscribe({
                // Only the vendor list from the response is posted; the rest of the response is
                // not kept.
                vendors.postValue(LiveEvent(it.vendors()))
                stateLiveData.postValue(LiveEvent(ViewState2.ViewStateIdle))
            }, {
                stateLiveData.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    override fun onCleared() {
        // disposables.clear() runs before the base cleanup, while subscriptions added by get and
        // loadCard are still held.
        disposables.clear()
        super.onCleared()
    }

    override fun reset() {
        super.reset()
    }
}
