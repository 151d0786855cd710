/*
 * Loads deals through GetDealsUseCase and publishes a loading state, then either the deals card
 * plus an idle state or an error state, all as one-shot LiveData events. On success it forwards
 * any analytics script to the tracking bridge and logs one impression per deal. Marking a deal
 * shown echoes the index on selectedIndex only on success. Subscriptions join the shared
 * disposables, cleared with the ViewModel.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.deals.Deals
import net.wellavik.domain.homescreen.deals.usecase.GetDealsCountUseCase
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class DealsCardViewModelImpl(
    private val useCase: GetDealsUseCase,
    private val logDealImpression: GetDealsCountUseCase?,
    private val analyticsUtils : TrackingBridge
) : ViewModel(), DealsCardViewModel, RxDisposable by RxDisposableImpl() {

    override fun get() {
        // No scheduler is set here, so callbacks run on whatever thread getDeals emits on, and
        // postValue lets that be a background thread.
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        useCase.getDeals()
            .subscribe(
                {
                    it.googleAnalyticsEvent?.javascript?.let {
                        analyticsUtils.trackInWebView(it)
                    }
                    // The card is posted before the idle state.
                    card.postValue(
                        LiveEvent(it)
                    )
                    state.postValue(LiveEvent(ViewState2.ViewStateIdle))
                    // Each deal gets its own fire-and-forget subscription that is not added to
                    // disposables.
                    it.deals.forEach { deal ->
                        // Impression results are ignored
                        logDealImpression?.logImpression(deal.id)
                            ?.subscribe(
                                { },
                                { },
                            )
                    }
                },
                {
                    // Any getDeals error gives an error state with no custom title or message, and
                    // card keeps its previous value.
                    state.postValue(
                        LiveEvent(
                            ViewState2.ViewStateError(
                                customErrorTitle = null,
                                customErrorMessage = null,
                            )
                        )
                    )
                }
            )
            .addTo(disposables)
    }

    override fun markDealShown(index: Int) {
        useCase.markShown(index)
            .subscribe(
                {
                    selectedIndex.postValue(
                        LiveEvent<Int?>(index)
                    )
                },
                { }
            ).addTo(disposables)
    }

    //region LiveData

    override val card: MutableLiveData<LiveEvent<Deals>> by lazy {
        MutableLiveData<LiveEvent<Deals>>()
    }

    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy {
        MutableLiveData<LiveEvent<ViewState2>>()
    }

    override val selectedIndex: MutableLiveData<LiveEvent<Int?>> by lazy {
        MutableLiveData<LiveEvent<Int?>>()
    }

    //endregion

    override fun reset() {
        super.reset()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
