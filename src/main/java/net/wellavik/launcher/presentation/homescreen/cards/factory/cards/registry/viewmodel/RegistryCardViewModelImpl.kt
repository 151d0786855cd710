/*
 * Loads the registry card through RegistryUseCase and exposes the result on card and the progress
 * on state, both wrapped in LiveEvent and posted with postValue. get posts Loading first. On
 * success it sends any analytics javascript to the tracking bridge, then posts the model and then
 * Idle. On failure it posts an Error with null fields. The subscription goes into the delegated
 * disposables, which onCleared clears.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.registry.RegistryCardModel
import net.wellavik.domain.homescreen.registry.usecases.RegistryUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class RegistryCardViewModelImpl(
    private val registryUseCase: RegistryUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RegistryCardViewModel, RxDisposable by RxDisposableImpl() {

    /**
     * Seeded on first access with Initial, so state already holds a value before the first get.
     */
    private val stateLiveData by lazy {
        MutableLiveData<LiveEvent<ViewState2>>().apply {
            value = LiveEvent(ViewState2.ViewStateInitial)
        }
    }
    override val state: MutableLiveData<LiveEvent<ViewState2>>
        get() = stateLiveData

    override val card: MutableLiveData<LiveEvent<RegistryCardModel>> by lazy {
        MutableLiveData()
    }

    override fun get() {
        stateLiveData.postValue(LiveEvent(ViewState2.ViewStateLoading))
        // Each call adds another subscription to disposables, and earlier ones stay active until
        // onCleared.
        registryUseCase().subscribe({
            it.analyticsEvent()?.javascript?.also { js ->
                analyticsUtils.trackInWebView(js)
            }
            // The model is posted before Idle, so the card data is queued ahead of the state
            // change.
            card.postValue(LiveEvent(it))
            stateLiveData.postValue(LiveEvent(ViewState2.ViewStateIdle))
        }, {
            stateLiveData.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
        }).addTo(disposables)
    }

    override fun onCleared() {
        // disposables.clear() runs before the base cleanup, while the subscription from get is still
        // held.
        disposables.clear()
        super.onCleared()
    }

    override fun reset() {
        super.reset()
    }
}
