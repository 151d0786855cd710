/*
 * Loads one event and then its settings into a single viewState, so observers must tell Content
 * values apart by type. loadEvent posts Loading, then Content(EventDetail), fires tracking once,
 * then posts Content(EventFormInfo); a failure at either step posts Error and stops there. Each
 * move posts Loading and runs its use case. On success it posts Content(Boolean) before loadEvent
 * reloads, giving Loading, Content(true), Loading, Content(EventDetail), Content(EventFormInfo).
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.getevent.GetEventUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttolist.MoveGuestToListUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttomenu.MoveGuestToMenuUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.model.EventDetail
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * One event of the guest list: its guests, lists and menus (Content of EventDetail), its settings
 * (Content of EventFormInfo), and guests moved to a group, list or menu, after which it reloads.
 */
class EventDetailViewModel(
    private val eventId: Int,
    private val getEventUC: GetEventUseCase,
    private val getEventSettingsUC: GetEventSettingFormInfoUseCase,
    private val moveGuestToGroupUC: MoveGuestToGroupUseCase,
    private val moveGuestToListUC: MoveGuestToListUseCase,
    private val moveGuestToMenuUC: MoveGuestToMenuUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RetryListener, RxDisposable by RxDisposableImpl() {

    val viewState = MutableLiveData<ViewState>()
    /**
     * Latches after the first successful event load, so reloads and retries don't repeat the
     * tracking script.
     */
    private var tracked = false

    fun loadEvent() {
        viewState.value = ViewState.Loading
        getEventUC.execute(eventId, EventDetail::class).subscribeState { detail ->
            if (!tracked) analyticsUtils.trackInWebView(detail.trackingInfo.javascript).also { tracked = true }
            // Requested only after the event has loaded, so a failed event load never asks for
            // settings.
            getEventSettingsUC.execute(eventId, EventFormInfo::class).subscribeState()
        }
    }

    /**
     * The group move is called without the event id, unlike the list and menu moves.
     */
    fun moveGuestsToGroup(guestIds: List<Int>, groupId: Int) = moveGuestToGroupUC(guestIds, groupId).reloadAfter()

    fun moveGuestsToList(guestIds: List<Int>, listId: Int) = moveGuestToListUC.execute(guestIds, listId, eventId).reloadAfter()

    fun moveGuestsToMenu(guestIds: List<Int>, menuId: Int) = moveGuestToMenuUC.execute(guestIds, menuId, eventId).reloadAfter()

    /**
     * Reruns only the load; a move that failed is not retried.
     */
    override fun onRetry() = loadEvent()

    override fun onCleared() {
        // Drops pending subscriptions so that no result is posted after the view model is cleared.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Posts Loading at once, then reloads the event only if the move succeeded.
     */
    private fun Single<Result<Boolean, ErrorResponse>>.reloadAfter() {
        viewState.value = ViewState.Loading
        subscribeState { loadEvent() }
    }

    private fun <T> Single<Result<T, ErrorResponse>>.subscribeState(onSuccess: (T) -> Unit = {}) {
        subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> viewState.value = ViewState.Error(result.error)
                    is Success -> {
                        // Content is posted before onSuccess, so observers see the value before
                        // any follow-up Loading the callback posts.
                        viewState.value = ViewState.Content(result.value)
                        onSuccess(result.value)
                    }
                }
            }
            .addTo(disposables)
    }
}
