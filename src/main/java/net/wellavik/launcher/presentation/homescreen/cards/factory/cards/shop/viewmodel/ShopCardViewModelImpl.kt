/*
 * Loads the shop card: get() posts Loading and subscribes to ShopUseCase.execute(). On success it
 * runs the entity's optional card-show tracking script through TrackingBridge before posting the
 * entity and then Idle. Any error posts ViewStateError with null arguments.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.shop.ShopEntity
import net.wellavik.domain.homescreen.shop.usecase.ShopUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

data class ShopCardViewModelImpl(
    private val shopUseCase: ShopUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(),
    ShopCardViewModel,
    RxDisposable by RxDisposableImpl() {

    /**
     * Both LiveData objects are created lazily on first access, whether that comes from get() or
     * from an observer.
     */
    override val card: MutableLiveData<LiveEvent<ShopEntity>> by lazy { MutableLiveData<LiveEvent<ShopEntity>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }

    override fun reset() = super<ShopCardViewModel>.reset()

    override fun get() {
        state.postValue(LiveEvent(ViewState2.ViewStateLoading))
        shopUseCase.execute()
            .subscribe(
                { shopEntity ->
                    shopEntity.cardShowTracking?.javascript?.let { analyticsUtils.trackInWebView(it) }
                    card.postValue(LiveEvent(shopEntity))
                    state.postValue(LiveEvent(ViewState2.ViewStateIdle))
                },
                {
                    state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
                }
            ).addTo(disposables)
    }

    /**
     * Disposing before super.onCleared stops pending use-case callbacks from posting to the
     * LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
