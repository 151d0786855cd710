/*
 * Shows the checklist card and lets the user tick its tasks. get() passes the use case's Single to
 * the shared load() of HomeScreenCard. updateTask() sends the task's flipped completion flag and
 * then reports the change on taskUpdated; a failure reuses the card's own state. Both paths add
 * their subscriptions to the delegated disposables, which onCleared() disposes, so the order is:
 * get() first for the card, then any number of task updates while the view model lives.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.domain.homescreen.checklist.Checklist
import net.wellavik.domain.homescreen.checklist.ChecklistTask
import net.wellavik.domain.homescreen.checklist.usecases.getchecklist.GetChecklistUseCase
import net.wellavik.domain.homescreen.checklist.usecases.updatetask.UpdateTaskUseCase
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl

/**
 * The checklist card: get() posts Loading, then the card and Idle, or an error without details.
 * A task checked or unchecked is sent, then posted with its new status on taskUpdated.
 */
class ChecklistCardViewModel(
    private val getChecklistUseCase: GetChecklistUseCase,
    private val updateTaskUseCase: UpdateTaskUseCase,
    private val tracking: TrackingBridge,
) : ViewModel(), HomeScreenCard<Checklist>, RxDisposable by RxDisposableImpl() {

    override val card: MutableLiveData<LiveEvent<Checklist>> by lazy { MutableLiveData<LiveEvent<Checklist>>() }
    override val state: MutableLiveData<LiveEvent<ViewState2>> by lazy { MutableLiveData<LiveEvent<ViewState2>>() }
    /**
     * Receives only updates the use case accepted, each wrapped in a LiveEvent like the card and
     * state.
     */
    val taskUpdated: MutableLiveData<LiveEvent<ChecklistTask>> by lazy { MutableLiveData<LiveEvent<ChecklistTask>>() }

    fun get() = load(getChecklistUseCase.execute(), disposables)

    fun updateTask(task: ChecklistTask) {
        // The id and the negated flag are sent: a task with isCompleted true is sent as false.
        updateTaskUseCase.execute(task.id, !task.isCompleted)
            .subscribe({
                // The copy is built from the task as it was passed in, so a task posted here with
                // isCompleted false is shown as true.
                taskUpdated.postValue(LiveEvent(task.copy(isCompleted = !task.isCompleted)))
            }, {
                // A failed update goes to the card's state, not to taskUpdated, so the task's own
                // view is never flipped on error.
                state.postValue(LiveEvent(ViewState2.ViewStateError(null, null)))
            })
            .addTo(disposables)
    }

    /**
     * Disposes every load and update added through addTo before the base clean-up runs.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
