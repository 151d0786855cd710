/*
 * Loads one website card through the use case and publishes it through LiveData holding one-shot
 * LiveEvent wrappers. get() posts Loading and then subscribes. On success it passes any analytics
 * JavaScript to the tracker, then posts the card and Idle. On error it posts an Error state. Each
 * subscription goes into the disposables from the RxDisposableImpl delegate, and onCleared
 * releases them.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.websites.WebsiteModel
import net.wellavik.domain.homescreen.websites.usecases.WebsitesUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

internal data class WebsitesCardViewModelImpl(
    private val useCase: WebsitesUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), WebsitesCardViewModel, RxDisposable by RxDisposableImpl() {

    /**
     * Each LiveData is created lazily, on the first access through its public getter or through
     * get().
     */
    private val cardLiveData: MutableLiveData<LiveEvent<WebsiteModel>> by lazy { MutableLiveData<LiveEvent<WebsiteModel>>() }
    private val stateLiveData: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }
    private val progressLiveData : MutableLiveData<LiveEvent<Boolean>> by lazy { MutableLiveData<LiveEvent<Boolean>>() }

    override val card: MutableLiveData<LiveEvent<WebsiteModel>>
        get() = this.cardLiveData

    override val state: MutableLiveData<LiveEvent<ViewState2>>
        get() = this.stateLiveData

    override val progressVisible: MutableLiveData<LiveEvent<Boolean>>
        get() = this.progressLiveData

    override fun get() {
        // postValue works from any thread, and no scheduler is chosen here. If Loading and Idle
        // are both posted before the main thread dispatches, observers see only Idle.
        stateLiveData.postValue(LiveEvent(ViewState2.ViewStateLoading))
        useCase.execute()
            .subscribe(
                { website ->
                    website.analyticsEvent?.let { analyticsEvent ->
                        analyticsEvent.javascript?.let {
                            // Tracking runs before the card is posted, and only when both the
                            // event and its javascript are non-null.
                            analyticsUtils.trackInWebView(it)
                        }
                    }
                    cardLiveData.postValue(LiveEvent(website))
                    // Card and state are separate LiveData, so posting Idle cannot hide the card
                    // posted just before.
                    stateLiveData.postValue(LiveEvent(ViewState2.ViewStateIdle))
                },
                {
                    stateLiveData.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
                }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposing first stops any pending callbacks from posting after the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
