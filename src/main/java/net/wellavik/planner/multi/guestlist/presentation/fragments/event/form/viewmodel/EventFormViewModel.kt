/*
 * Drives the event form's ViewState: loading the form info, saving a new or existing event, and
 * removing one. Each operation first sets Loading synchronously, then hands a Single<ViewState> to
 * subscribeState. subscribeState subscribes on the subscribe scheduler, delivers on the observe
 * scheduler and keeps the subscription in disposables until onCleared. Use case Results become
 * states through toState, which maps successes to EventFormContent and rewrites BadRequest and
 * NotFound failures into EventFormError.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.addeventsetting.AddEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.deleteevent.DeleteEventUseCase
import net.wellavik.core.domain.guest.usecases.editeventsetting.EditEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo.GetEventSettingFormTrackingInfoUseCase
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormError
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormRx
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * The event form: a new event when selectedEventId is null, else that event's settings, which can
 * be saved or the event removed.
 */
class EventFormViewModel(
    private val selectedEventId: Int?,
    private val getEventSettingFormInfoUC: GetEventSettingFormInfoUseCase,
    private val addEventSettingUC: AddEventSettingUseCase,
    private val editEventSettingUC: EditEventSettingUseCase,
    private val deleteEventUC: DeleteEventUseCase,
    private val getTrackingInfoUC: GetEventSettingFormTrackingInfoUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RetryListener, RxDisposable by RxDisposableImpl() {

    /**
     * Holds its own disposables, which onCleared clears along with the view model's.
     */
    val rx = EventFormRx()
    val viewState = MutableLiveData<ViewState>()

    fun loadFormInfo() {
        viewState.value = ViewState.Loading
        // A failed load skips toState, so its error reaches the screen as it is, never as Invalid
        // or Conflict.
        getEventSettingFormInfoUC.execute(selectedEventId, EventFormInfo::class)
            .map { result -> if (result is Failure) ViewState.Error(result.error) else result.toState { EventFormContent.Loaded(it) } }
            .run(::subscribeState)
        // Tracking runs beside the form load and never touches viewState; a failure or a
        // non-Success result is dropped.
        getTrackingInfoUC.execute(selectedEventId, NativeDataTracking::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ (it as? Success)?.let { tracking -> analyticsUtils.trackInWebView(tracking.value.javascript) } }, {})
            .addTo(disposables)
    }

    fun saveEvent(title: String, menuEnabled: Boolean, tableEnabled: Boolean) {
        viewState.value = ViewState.Loading
        // selectedEventId is a private val, so the else branch can pass it as a non-null Int; null
        // adds a new event, and any other id edits that event.
        when (selectedEventId) {
            null -> addEventSettingUC.execute(title, menuEnabled, tableEnabled).map { it.toState { EventFormContent.Saved } }
            else -> editEventSettingUC.execute(selectedEventId, title, menuEnabled, tableEnabled).map { it.toState { EventFormContent.Saved } }
        }.run(::subscribeState)
    }

    fun removeEvent() {
        // A new event has nothing to remove: without an id the call returns before setting
        // Loading.
        val eventId = selectedEventId ?: return
        viewState.value = ViewState.Loading
        // A removal reports the same Saved content as a save.
        deleteEventUC.execute(eventId).map { it.toState { EventFormContent.Saved } }.run(::subscribeState)
    }

    /**
     * A retry repeats both the form load and the tracking call.
     */
    override fun onRetry() = loadFormInfo()

    override fun onCleared() {
        disposables.clear()
        rx.disposables.clear()
        super.onCleared()
    }

    /**
     * A refused form is Invalid, a missing event Conflict; offline and other errors pass through.
     */
    private fun <T> Result<T, ErrorResponse>.toState(content: (T) -> EventFormContent): ViewState = when (this) {
        is Success -> ViewState.Content(content(value))
        is Failure -> ViewState.Error(
            when (error.cause) {
                is BadRequest -> EventFormError.Invalid(error)
                is NotFound -> EventFormError.Conflict(error)
                else -> error
            }
        )
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, so the observe scheduler has
     * to deliver there. Each call adds one more subscription to disposables.
     */
    private fun subscribeState(state: Single<ViewState>) {
        state.subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { it -> viewState.value = it }
            .addTo(disposables)
    }
}
