/*
 * Loads the pending guests and applies confirm or ignore to them, publishing each step to
 * viewState. confirmGuests and ignoreGuests go through reloadAfter, which calls loadPendingGuests
 * again on success. Every result passes through subscribeState, which sets Error or Content and
 * then runs the success callback. A load that comes back empty calls onDone, on the first load as
 * well as after any reload.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.pending.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.confirmguest.ConfirmGuestUseCase
import net.wellavik.core.domain.guest.usecases.getpendingguestlist.GetPendingGuestListUseCase
import net.wellavik.core.domain.guest.usecases.ignoreguest.IgnoreGuestUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.fragments.pending.model.PendingGuests
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * The pending guests (Content of PendingGuests); confirming or ignoring some reloads them, and
 * onDone runs once none is left.
 */
class PendingViewModel(
    private val onDone: () -> Unit,
    private val getPendingGuestsUC: GetPendingGuestListUseCase,
    private val ignoreGuestUC: IgnoreGuestUseCase,
    private val confirmGuestUC: ConfirmGuestUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RetryListener, RxDisposable by RxDisposableImpl() {

    val viewState = MutableLiveData<ViewState>()
    /**
     * Limits the tracking call to the first successful load of this view model; later reloads skip
     * it.
     */
    private var tracked = false

    fun loadPendingGuests() {
        viewState.value = ViewState.Loading
        getPendingGuestsUC.execute(PendingGuests::class).subscribeState { pending ->
            if (!tracked) analyticsUtils.trackInWebView(pending.trackingInfo.javascript).also { tracked = true }
            // Runs after the Content with the empty list is already set.
            if (pending.guests.isEmpty()) onDone()
        }
    }

    fun confirmGuests(guestIds: List<Int>) = confirmGuestUC.execute(guestIds).reloadAfter()

    fun ignoreGuests(guestIds: List<Int>) = ignoreGuestUC.execute(guestIds).reloadAfter()

    override fun onRetry() = loadPendingGuests()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * A success reloads, so the screen sees Loading, Content of the returned Boolean, Loading
     * again and then the new PendingGuests; a failure stops at Error with no reload.
     */
    private fun Single<Result<Boolean, ErrorResponse>>.reloadAfter() {
        viewState.value = ViewState.Loading
        subscribeState { loadPendingGuests() }
    }

    private fun <T> Single<Result<T, ErrorResponse>>.subscribeState(onSuccess: (T) -> Unit) {
        subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> viewState.value = ViewState.Error(result.error)
                    is Success -> {
                        viewState.value = ViewState.Content(result.value)
                        // The callback runs only on Success and only after the state is set.
                        onSuccess(result.value)
                    }
                }
            }
            .addTo(disposables)
    }
}
