/*
 * Holds the state of a task form, checks it and reports every outcome as a ViewState through one
 * LiveData. populateFromTaskDetail fills the fields from an existing task, and the setters change
 * them as the user edits. loadFormData fetches the form's data. save either publishes the form's
 * validity, or posts Loading and sends a create or an edit request, chosen by whether the loaded
 * task has an id. Each request runs on the subscribe scheduler, turns Success or Failure into
 * Content or Error, delivers on the observe scheduler and is added to disposables, which onCleared
 * disposes.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.formatDate
import net.wellavik.libraries.base.extensions.toDate
import net.wellavik.libs.core_domain_task.usecases.createnewtask.CreateNewTaskError
import net.wellavik.libs.core_domain_task.usecases.createnewtask.CreateNewTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.edittask.EditTaskError
import net.wellavik.libs.core_domain_task.usecases.edittask.EditTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.getnewtaskformdata.GetNewTaskFormError
import net.wellavik.libs.core_domain_task.usecases.getnewtaskformdata.GetNewTaskFormUseCase
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.commons.models.Category
import net.wellavik.planner.multi.checklist.presentation.commons.models.Period
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskContent
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskError
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskForm
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskResponse
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The class defines neither disposables nor the scheduler getters used below, so they come through
 * the delegated RxDisposable.
 */
internal class ManageTaskViewModel(
    private val getNewTaskFormUC: GetNewTaskFormUseCase,
    private val createNewTaskUC: CreateNewTaskUseCase,
    private val editTaskUC: EditTaskUseCase
) : ViewModel(), ManageTaskViewModelContract, RxDisposable by RxDisposableImpl() {

    override var category: Category? = null
    /**
     * Only populateFromTaskDetail sets this, and its taskId decides whether save creates or edits.
     */
    override var taskDetail: TaskDetail? = null
        private set
    private var title: String? = null
    private var description: String? = null
    override var date: Date? = null
    private var period: Period? = null

    /**
     * Created on first use; viewState exposes this same instance as the contract's read-only
     * LiveData.
     */
    private val viewStateHolder: MutableLiveData<ViewState> by lazy { MutableLiveData() }
    override val viewState: MutableLiveData<ViewState>
        get() = viewStateHolder

    override fun populateFromTaskDetail(taskDetail: TaskDetail?) {
        this.taskDetail = taskDetail
        // The new taskDetail is already stored above, so the following lines read the value just
        // passed in.
        setTitle(taskDetail?.title)
        setDescription(this.taskDetail?.description)
        // A date of zero or less counts as no date; a positive value is converted with toDate as
        // seconds.
        date = this.taskDetail?.date?.takeIf { it > 0 }?.toDate(TimeUnit.SECONDS)
        // A category or period with an id of zero or less is treated as unset, which leaves the
        // form invalid until one is chosen.
        category = this.taskDetail?.category?.takeIf { it.id > 0 }
        setPeriod(this.taskDetail?.period?.takeIf { it.id > 0 })
    }

    override fun loadFormData() {
        // Content carries the form data, and each result replaces the current viewState value.
        getNewTaskFormUC.execute(ManageTaskForm::class)
            .mapRequest()
            .subscribeOn(getSubscribeScheduler())
            .map { response ->
                when (response) {
                    is Success -> ViewState.Content(ManageTaskContent.ManageTaskFormContent(response.value))
                    is Failure -> ViewState.Error(response.error.mapError())
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe(viewStateHolder::setValue)
            .addTo(disposables)
    }

    /**
     * The title needs more than three characters, so "Gym" fails and "Gyms" passes; a date or a
     * period is also needed, along with a category.
     */
    override fun isFormValid(): Boolean =
        (title?.length ?: 0) > 3 && (period != null || date != null) && category != null

    /**
     * An invalid form publishes its validity instead of loading. createTask and editTask each check
     * isFormValid again, and send no request when it fails.
     */
    override fun save() {
        if (!isFormValid()) {
            publishValidity()
            return
        }
        viewStateHolder.postValue(ViewState.Loading)
        // After a passing check the title is non-null, so this fallback is not reached.
        val taskTitle = title ?: ""
        val taskId = taskDetail?.taskId
        // With no loaded task, or one without an id, the form creates a new task.
        if (taskId == null) {
            createTask(taskTitle, description)
        } else {
            editTask(taskId, taskTitle, description)
        }
    }

    override fun setPeriod(period: Period?) {
        this.period = period
    }

    fun getTitle(): String? = title

    override fun setTitle(title: String?) {
        this.title = title
    }

    fun getDescription(): String? = description

    override fun setDescription(description: String?) {
        this.description = description
    }

    fun getPeriod(): Period? = period

    private fun createTask(title: String, description: String?) {
        if (isFormValid()) {
            // The date is sent as a "yyyy-MM-dd" string built from its milliseconds, or null; the
            // period id may be null; the category falls back to 0, although the validity check
            // already requires one.
            createNewTaskUC.execute(
                title,
                description,
                date?.let { it.time.formatDate("yyyy-MM-dd", timeUnit = TimeUnit.MILLISECONDS) },
                period?.id,
                category?.id ?: 0,
                ManageTaskResponse::class
            )
                .mapRequest()
                .subscribeOn(getSubscribeScheduler())
                .map { response ->
                    when (response) {
                        is Success -> ViewState.Content(ManageTaskContent.ManageTaskResponseContent(response.value.task))
                        is Failure -> ViewState.Error(response.error.mapError())
                    }
                }
                .observeOn(getObserveScheduler())
                .subscribe(viewStateHolder::setValue)
                .addTo(disposables)
        }
    }

    /**
     * Same flow as createTask, but it also sends taskId and calls the edit use case.
     */
    private fun editTask(taskId: Int, title: String, description: String?) {
        if (isFormValid()) {
            editTaskUC.execute(
                taskId,
                title,
                description,
                date?.let { it.time.formatDate("yyyy-MM-dd", timeUnit = TimeUnit.MILLISECONDS) },
                period?.id,
                category?.id ?: 0,
                ManageTaskResponse::class
            )
                .mapRequest()
                .subscribeOn(getSubscribeScheduler())
                .map { response ->
                    when (response) {
                        is Success -> ViewState.Content(ManageTaskContent.ManageTaskResponseContent(response.value.task))
                        is Failure -> ViewState.Error(response.error.mapError())
                    }
                }
                .observeOn(getObserveScheduler())
                .subscribe(viewStateHolder::setValue)
                .addTo(disposables)
        }
    }

    override fun publishValidity() {
        // postValue lets this be called from any thread; the Content holds the current result of
        // isFormValid.
        viewStateHolder.postValue(ViewState.Content(ManageTaskContent.ManageTaskValidityContent(isFormValid())))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing drops pending requests, so none of them can deliver a result after the
        // ViewModel is cleared.
        disposables.dispose()
    }

    // Wraps use-case errors in the screen's own error types; other errors pass through unchanged.
    private fun ErrorResponse.mapError(): ErrorResponse = when (this) {
        is GetNewTaskFormError.GetNewTaskFormErrorResponse -> ManageTaskError.GetNewTaskFormErrorState(this)
        is CreateNewTaskError.CreateNewTaskErrorResponse -> ManageTaskError.CreateNewTaskErrorState(this)
        is EditTaskError.EditTaskErrorResponse -> ManageTaskError.EditTaskErrorState(this)
        else -> this
    }
}
