/*
 * Drives the checklist screen from one fetch of every task group: loadTasks stores the groups in
 * taskItems and their counts in header, and each later change re-derives the visible list by
 * filtering on completion status, then on category, and posts the result as a CheckListState
 * inside viewState. Completing, removing and undoing a task edit the shared task entries and the
 * header counts in place before any server call returns. Server calls run on the subscribe
 * scheduler, and their side effects happen there. The resulting state or error is posted from the
 * observe scheduler. Visibility of the postponement banner depends on two preference keys and the
 * date of its first close, and analytics go through TrackingBridge.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import java.util.Date
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.format
import net.wellavik.libraries.base.extensions.parseDate
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import androidx.lifecycle.LiveData
import net.wellavik.libs.core_domain_task.usecases.changestatustask.ChangeTaskStatusError
import net.wellavik.libs.core_domain_task.usecases.changestatustask.completetask.CompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.incompletetask.IncompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskError
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.getalltasks.GetAllTasksError
import net.wellavik.libs.core_domain_task.usecases.getalltasks.GetAllTasksUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistData
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.Header
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskGroup
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskResponse
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskFilter

/**
 * ViewModel behind the checklist screen. It keeps the full task list in taskItems and emits views
 * of it filtered by the selected status and by the category query held in toastMessage. Task
 * changes are applied locally first and rolled back by reloading if the request fails. Every Rx
 * subscription is added to disposables.
 */
class ChecklistViewModel2(
    getAllTasksUC: GetAllTasksUseCase,
    completeTaskUC: CompleteTaskUseCase,
    incompleteTaskUC: IncompleteTaskUseCase,
    deleteTaskUC: DeleteTaskUseCase,
    analyticsUtils: TrackingBridge,
    preferencesProvider: PreferencesStore,
    sharedEvents: SharedEvents,
) : ViewModel(), ChecklistContract, RxDisposable by RxDisposableImpl() {

    /**
     * Constructor parameters are copied into private properties so the Rx lambdas and helper
     * methods below can reach them.
     */
    private val getAllTasksUC = getAllTasksUC
    private val completeTaskUC = completeTaskUC
    private val incompleteTaskUC = incompleteTaskUC
    private val deleteTaskUC = deleteTaskUC
    private val analyticsUtils = analyticsUtils
    private val preferencesProvider = preferencesProvider
    private val sharedEvents = sharedEvents

    /**
     * Every screen state is posted here, either as ViewState.Content or as ViewState.Error;
     * isLoading reads it back to block loads that would overlap.
     */
    val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    /**
     * Holds one Header object that updateCompletedCount, addTaskToHeader and removeTaskFromHeader
     * change in place and then post again.
     */
    val header: MutableLiveData<Header> by lazy { MutableLiveData<Header>() }

    /**
     * Category names offered for filtering, ordered by extractCategories and recomputed after each
     * list emission.
     */
    val groupNames: MutableLiveData<List<String>> by lazy { MutableLiveData<List<String>>() }

    val selectedTaskStatusFilter: MutableLiveData<TaskFilter> by lazy { MutableLiveData<TaskFilter>() }

    /**
     * Null or empty turns the category filter off. It is cleared when a status is picked, when a
     * response is applied, or when a change leaves the category filter with no matches.
     */
    val toastMessage: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    /**
     * Starts true, so the first successful load sends the tracking script from the response and
     * records its URL.
     */
    private var trackingPending: Boolean = true

    private var trackingUrl: String? = null

    /**
     * The task groups as loaded, with no filtering. The filter helpers build new TaskGroup
     * wrappers but reuse the same task entries, so flag changes made by updateTaskItems show up in
     * every list derived from it.
     */
    val taskItems: MutableList<ChecklistItem> by lazy { mutableListOf<ChecklistItem>() }

    /**
     * Null until the first successful load.
     */
    private var taskResponse: TaskResponse? = null

    override fun viewState(): LiveData<ViewState> = viewState

    /**
     * Returns the header as last applied on the main thread, so a value that was just posted may
     * not appear here yet.
     */
    override fun headerData(): Header? = header.value

    override fun taskGroups(): List<ChecklistItem> = taskItems

    /**
     * Empty until a category list has been posted and applied.
     */
    override fun categories(): List<String> = groupNames.value.orEmpty()

    override fun selectedCategory(): String? = toastMessage.value

    override fun taskStatus(): LiveData<TaskFilter> = selectedTaskStatusFilter

    /**
     * Calls loadTasks with the default filter and forceUpdate arguments declared by
     * ChecklistContract.
     */
    override fun reloadTasks() = loadTasks()

    override fun onRetry() {
        loadTasks()
    }

    override fun loadTasks(filter: TaskFilter, forceUpdate: Boolean) {
        // While the progress state is the current view state, this call returns without loading.
        // viewState.value only shows a posted state after the main thread has applied it.
        if (isLoading()) return

        // The progress state goes out before the request starts; a forced update shows the loading view. The success or error state that
        // follows replaces it, and that lets later loads through again.
        emitProgress(forceUpdate)
        // The filter is posted so this call works off the main thread; applyTaskResponse later
        // reads it to choose which state to emit.
        selectedTaskStatusFilter.postValue(filter)

        // The use case yields a single Result, and the map step casts it so the success branch can
        // read the TaskResponse fields.
        val schedule = getAllTasksUC(type = TaskResponse::class)
            .map { it as Result<TaskResponse, ErrorResponse> }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                if (result is Success && isTrackingPending()) {
                    // Runs in doOnSuccess on the subscribe scheduler, before the observe-side
                    // handling below.
                    setTrackingUrl(result.value.trackingInfo.url)
                    analyticsUtils.track(result.value.trackingInfo.javascript)
                    // Clearing the flag sends tracking only for the first successful load, until
                    // setForceRefresh(true) is called again.
                    setForceRefresh(false)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> emitError(mapErrorResponse(result.error))

                    is Success -> {
                        // Kept so postponementBanner() can read the banner from the latest
                        // response.
                        taskResponse = result.value
                        // toChecklistState turns the response into a Header and wrapped groups;
                        // applyTaskResponse then refills taskItems and emits the state for the
                        // current filter.
                        taskResponse?.let { toChecklistState(it) }?.let { applyTaskResponse(it) }
                    }
                }
            }

        // Stored in disposables so onCleared can cancel a request that is still running.
        schedule.addTo(disposables)
    }

    /**
     * Picking a status also clears any category filter and emits GroupsFiltered with justLoaded
     * set to true. The three branches build the same state and differ only in the filter stored
     * here. Both values are set with setValue, so this must run on the main thread.
     */
    override fun setTaskStatus(filter: TaskFilter) {
        selectedTaskStatusFilter.value = filter
        toastMessage.value = null
        when (filter) {
            TaskFilter.TODO -> emitTodoState(true)
            TaskFilter.DONE -> emitDoneState(true)
            TaskFilter.ALL -> emitArchivedState(true)
        }
    }

    override fun deleteTask(taskId: Int) {
        // Nothing local changes here. On failure, doOnSuccess starts a fresh loadTasks, and the
        // observer then posts the mapped error.
        val schedule = deleteTaskUC(taskId = taskId)
            .map { it as Result<Boolean, ErrorResponse> }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                when (result) {
                    is Failure -> loadTasks()
                    else -> Unit
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> emitError(mapErrorResponse(result.error))
                    else -> Unit
                }
            }

        schedule.addTo(disposables)
    }

    // The first close stores the date; closing the banner again hides it for good.
    override fun onShowPostponedTasks() {
        // Example: the first call stores today's date as ddMMMyyyy. A later call finds that key
        // and sets the permanent flag.
        if (preferencesProvider.contains("TaskPostponementBanner", "banner_closed_at")) {
            preferencesProvider.putBoolean("TaskPostponementBanner", "banner_closed_permanent", true)
        } else {
            val newDate = Date().format("ddMMMyyyy")
            preferencesProvider.putString("TaskPostponementBanner", "banner_closed_at", newDate)
        }
    }

    /**
     * The banner comes from the latest stored response and stays hidden for 5 days after a close.
     */
    override fun postponementBanner(): TaskResponse.PostponementBanner? {
        return if (shouldShowPostponementBanner(5))
            taskResponse?.postponementBanner
        else
            null
    }

    override fun undoRemoveTask(taskId: Int) {
        // The header is changed in place here and posted again. A header below zero is reset to
        // 0/0.
        addTaskToHeader(header)
        updateTaskItems(taskItems, taskId, isRemoved = false)
        val filter = selectedTaskStatusFilter.value ?: TaskFilter.TODO
        setTaskStatus(filter)
    }

    /**
     * Lowers the header total by one, flags the task so filterTasks skips it, and posts
     * TaskDeleted with what remains after filtering.
     */
    override fun removeTask(taskId: Int) {
        removeTaskFromHeader(header)
        updateTaskItems(taskItems, taskId, isRemoved = true)
        emitTasksChanged(taskItems)
    }

    override fun setTaskCompleted(taskId: Int, isCompleted: Boolean) {
        // Example: with a header of 3/5, completing a task shows 4/5 at once. A header whose
        // totalTasks is 0 or less is reset to 0/0 instead.
        updateCompletedCount(header, isCompleted)
        updateTaskItems(taskItems, taskId, isCompleted = isCompleted)
        emitTaskUpdate(taskItems, taskId)

        // Both use cases yield a Result<Boolean>, so one pipeline handles completing and
        // un-completing.
        val disposable = if (isCompleted) completeTaskUC(taskId) else incompleteTaskUC(taskId)
        val schedule = disposable
            .map { it as Result<Boolean, ErrorResponse> }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                if (result is Failure) {
                    loadTasks()
                } else if (result is Success && isCompleted) {
                    // Only a successful completion publishes taskCompletedEvent, with the id as a
                    // string; un-completing publishes nothing.
                    sharedEvents.taskCompletedEvent.postValue(LiveEvent(taskId.toString()))
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                when (result) {
                    is Failure -> emitError(mapErrorResponse(result.error))
                    else -> Unit
                }
            }

        schedule.addTo(disposables)
    }

    /**
     * Stores the category and emits TasksFilteredByCategory. This path does not recompute
     * groupNames, and it emits an empty result as is.
     */
    override fun filterByCategory(category: String?) {
        toastMessage.value = category
        val newList = taskItems
        val updatedList: List<ChecklistItem> = if (!category.isNullOrEmpty()) {
            // Here the category filter runs on all groups first and the status filter runs second,
            // the reverse of the emit helpers. Both keep only groups that still have matching
            // entries.
            filterByCategory(newList)
        } else {
            newList
        }
        emitFilteredTasks(updatedList)
    }

    /**
     * Changes only trackingPending; true makes the next successful load send tracking again.
     */
    override fun setForceRefresh(force: Boolean) {
        trackingPending = force
    }

    fun isTrackingPending(): Boolean = trackingPending

    fun setTrackingUrl(url: String?) {
        trackingUrl = url
    }

    /**
     * Returns the tracking URL recorded from the last tracked response, or an empty string before
     * one exists.
     */
    override fun title(): String = trackingUrl.orEmpty()

    /**
     * Wraps the generic error from each use case in a screen-specific type; any other error passes
     * through unchanged.
     */
    private fun mapErrorResponse(error: ErrorResponse): ErrorResponse {
        return when (error) {
            is GetAllTasksError.Generic -> ErrorResponse.Unexpected(error)
            is ChangeTaskStatusError.Generic -> ChecklistErrors.UpdateTaskError(error)
            is DeleteTaskError.Generic -> ChecklistErrors.DeleteTaskError(error)
            else -> error
        }
    }

    /**
     * Builds a GoogleAnalyticsEvent with "Checklist" and "a-swipe" and passes its script to the
     * tracker; trackEvent differs only in using "a-click".
     */
    override fun trackSwipeAction(label: String) {
        analyticsUtils.track(
            GoogleAnalyticsEvent("Checklist", "a-swipe", label, 1, 0).javascript
        )
    }

    override fun trackEvent(label: String) {
        analyticsUtils.track(
            GoogleAnalyticsEvent("Checklist", "a-click", label, 1, 0).javascript
        )
    }

    // Shown until closed for good, or again once the given days have passed since it was closed.
    private fun shouldShowPostponementBanner(days: Int): Boolean {
        val savedDate = preferencesProvider.getString("TaskPostponementBanner", "banner_closed_at")
        return when {
            savedDate == null -> true
            // The permanent flag is checked only once a close date exists, which matches
            // onShowPostponedTasks setting it on the second close.
            preferencesProvider.getBoolean("TaskPostponementBanner", "banner_closed_permanent") -> false

            else -> {
                val currentDate = Date()
                val bannerClosedDate = savedDate.parseDate("ddMMMyyyy")
                // If the stored date cannot be parsed, the banner shows again.
                if (bannerClosedDate == null) {
                    true
                } else {
                    // Example: a close 6 days ago gives toDays of 6, and 6 >= 5, so the banner
                    // shows. toDays truncates, so 4 days and 23 hours counts as 4 and the banner
                    // stays hidden.
                    val diff = currentDate.time - bannerClosedDate.time
                    TimeUnit.MILLISECONDS.toDays(diff) >= days
                }
            }
        }
    }

    /**
     * Only a Content state that wraps Progress counts as loading; an error or any other content
     * state lets a new load start.
     */
    private fun isLoading(): Boolean {
        return (viewState.value as? ViewState.Content<*>)?.value is CheckListState.Progress
    }

    private fun updateTaskItems(
        taskItems: List<ChecklistItem>,
        taskId: Int,
        isCompleted: Boolean? = null,
        isRemoved: Boolean? = null,
    ) {
        // Every group is scanned and every entry with a matching id is updated, so copies of one
        // task in different groups change together. A null argument leaves that flag unchanged.
        taskItems.forEach { checklistItem ->
            val task = checklistItem.taskGroup
            val item = task.items.filter { it.taskId == taskId }
            item.forEach { taskItem ->
                isCompleted?.let { taskItem.isCompleted = it }
                isRemoved?.let { taskItem.isRemoved = it }
            }
        }
    }

    /**
     * Example: a header of 2/5 with isIncrement false becomes 1/5. Only totalTasks is checked
     * against zero.
     */
    private fun updateCompletedCount(headerLiveData: MutableLiveData<Header>, isIncrement: Boolean) {
        val currentHeader = headerLiveData.value
        if (currentHeader != null) {
            if (currentHeader.totalTasks <= 0) {
                currentHeader.totalTasks = 0
                currentHeader.completedTasks = 0
            } else {
                currentHeader.completedTasks =
                    if (isIncrement) currentHeader.completedTasks + 1 else currentHeader.completedTasks - 1
            }
            headerLiveData.postValue(currentHeader)
        }
    }

    /**
     * A total of exactly 0 goes up to 1; only a negative total resets the header to 0/0.
     */
    private fun addTaskToHeader(headerLiveData: MutableLiveData<Header>) {
        val currentHeader = headerLiveData.value
        if (currentHeader != null) {
            if (currentHeader.totalTasks < 0) {
                currentHeader.totalTasks = 0
                currentHeader.completedTasks = 0
            } else {
                currentHeader.totalTasks += 1
            }
            headerLiveData.postValue(currentHeader)
        }
    }

    /**
     * Example: a total of 3 becomes 2, and a total of 0 or less resets both counts to 0.
     */
    private fun removeTaskFromHeader(headerLiveData: MutableLiveData<Header>) {
        val currentHeader = headerLiveData.value
        if (currentHeader != null) {
            if (currentHeader.totalTasks <= 0) {
                currentHeader.totalTasks = 0
                currentHeader.completedTasks = 0
            } else {
                currentHeader.totalTasks -= 1
            }
            headerLiveData.postValue(currentHeader)
        }
    }

    private fun emitFilteredTasks(taskItems: List<ChecklistItem>) {
        val filteredItems = filterByStatus(taskItems)
        emitState(CheckListState.TasksFilteredByCategory(filteredItems))
    }

    private fun emitTasksChanged(taskItems: List<ChecklistItem>) {
        val filteredByStatus = filterByStatus(taskItems)
        var filteredByCategory = if (!toastMessage.value.isNullOrEmpty()) {
            filterByCategory(filteredByStatus)
        } else {
            filteredByStatus
        }

        // Example: with category X selected, removing the last X task leaves nothing. The category
        // is then cleared and every group matching the status is emitted instead.
        if (filteredByCategory.isEmpty()) {
            toastMessage.postValue(null)
            filteredByCategory = filteredByStatus
        }

        groupNames.postValue(extractCategories(if (filteredByStatus.isEmpty()) filteredByCategory else filteredByStatus))
        emitState(CheckListState.TaskDeleted(filteredByCategory))
    }

    private fun filterByStatus(taskItems: List<ChecklistItem>): List<ChecklistItem> =
        when (selectedTaskStatusFilter.value) {
            TaskFilter.DONE -> filterTasks(taskItems, true)
            TaskFilter.ALL -> filterTasks(taskItems, filterByCompletion = false)
            else -> filterTasks(taskItems, false)
        }

    /**
     * Uses the same empty-category fallback as emitTasksChanged but emits TaskChanged carrying the
     * id of the toggled task.
     */
    private fun emitTaskUpdate(taskItems: List<ChecklistItem>, taskId: Int) {
        val filteredByStatus = filterByStatus(taskItems)
        var filteredByCategory = if (!toastMessage.value.isNullOrEmpty()) {
            filterByCategory(filteredByStatus)
        } else filteredByStatus

        if (filteredByCategory.isEmpty()) {
            toastMessage.postValue(null)
            filteredByCategory = filteredByStatus
        }

        groupNames.postValue(extractCategories(if (filteredByStatus.isEmpty()) filteredByCategory else filteredByStatus))

        emitState(CheckListState.TaskChanged(filteredByCategory, taskId))
    }

    private fun filterTasks(
        taskItems: List<ChecklistItem>,
        isCompleted: Boolean = false,
        filterByCompletion: Boolean = true,
    ): List<ChecklistItem> {
        val filteredList = mutableListOf<ChecklistItem>()

        for (item in taskItems) {
            val task = item.taskGroup
            val filteredTasks = if (filterByCompletion) {
                task.items.filter { it.isCompleted == isCompleted }
            } else {
                task.items
            }
            // Removed entries are dropped after the completion filter, and groups with no entries
            // left are left out.
            val validTasks = filteredTasks.filter { !it.isRemoved }
            if (validTasks.isNotEmpty()) {
                val newTask = TaskGroup(
                    task.title,
                    task.subtitle,
                    task.toast.takeUnless { isCompleted } ?: "",
                    validTasks
                )
                filteredList.add(ChecklistItem(newTask))
            }
        }
        return filteredList.toList()
    }

    /**
     * Compares each entry's category text with the stored selection for exact equality. It does
     * not drop removed entries, so callers also run filterByStatus.
     */
    private fun filterByCategory(taskItems: List<ChecklistItem>): List<ChecklistItem> {
        val query = toastMessage.value

        val filteredList = mutableListOf<ChecklistItem>()

        for (task in taskItems) {
            val taskItem = task.taskGroup
            val items = taskItem.items.filter { it.category.text == query }
            if (items.isNotEmpty()) {
                val updatedTaskItem = TaskGroup(
                    taskItem.title,
                    taskItem.subtitle,
                    taskItem.toast,
                    items
                )
                filteredList.add(ChecklistItem(updatedTaskItem))
            }
        }
        return filteredList.toList()
    }

    // Categories ordered by how many tasks use them.
    private fun extractCategories(taskItems: List<ChecklistItem>): List<String> {
        val categoryList = mutableListOf<String>()
        val allCategories = mutableListOf<String>()

        taskItems.forEach { item ->
            item.taskGroup.items.forEach { taskItem ->
                allCategories.add(taskItem.category.text)
            }
        }
        // Example: categories [A, B, A] count to A=2 and B=1, giving [A, B]. Ties keep first-seen
        // order because sortedByDescending is stable.
        allCategories.groupingBy { it }.eachCount().toList().sortedByDescending { it.second }.forEach { category ->
            categoryList.add(category.first)
        }
        return categoryList
    }

    /**
     * A missing header field defaults to 0 and missing groups to an empty list.
     */
    fun toChecklistState(taskResponse: TaskResponse?): ChecklistData {
        val header = Header(taskResponse?.header?.totalTasks ?: 0, taskResponse?.header?.completedTasks ?: 0)
        val taskChecklist = taskResponse?.taskGroups?.map { ChecklistItem(it) } ?: emptyList()
        return ChecklistData(header, taskChecklist)
    }

    private fun applyTaskResponse(checklistData: ChecklistData) {
        header.postValue(checklistData.header)
        // The list is cleared and refilled in place rather than replaced, so taskGroups() keeps
        // returning the same list object.
        taskItems.clear()
        taskItems.addAll(checklistData.items)
        toastMessage.value = null

        // Emits with justLoaded false, unlike setTaskStatus. If no filter value has been applied,
        // no list state is emitted, while the header is still posted.
        selectedTaskStatusFilter.value?.let {
            when (it) {
                TaskFilter.TODO -> emitTodoState(justLoaded =  false)
                TaskFilter.DONE -> emitDoneState(justLoaded = false)
                TaskFilter.ALL -> emitArchivedState(justLoaded = false)
            }
        }

    }

    /**
     * With a category set, the category-filtered list is emitted even when it is empty. groupNames
     * comes from the status-filtered list.
     */
    private fun emitTodoState(justLoaded: Boolean) {
        val filteredByStatus: List<ChecklistItem> = filterByStatus(taskItems)
        val filteredByCategory = if (!toastMessage.value.isNullOrEmpty()) {
            filterByCategory(filteredByStatus)
        } else null

        groupNames.postValue(extractCategories(if (filteredByStatus.isEmpty()) filteredByCategory ?: filteredByStatus.orEmpty() else filteredByStatus.orEmpty()))
        emitState(CheckListState.GroupsFiltered(filteredByCategory ?: filteredByStatus.orEmpty(), justLoaded))
    }

    /**
     * Same steps as emitTodoState; which entries pass depends on the stored status filter, not on
     * which of these methods is called.
     */
    private fun emitArchivedState(justLoaded: Boolean) {
        val filteredByStatus: List<ChecklistItem> = filterByStatus(taskItems)
        val filteredByCategory = if (!toastMessage.value.isNullOrEmpty()) {
            filterByCategory(filteredByStatus)
        } else null

        groupNames.postValue(extractCategories(if (filteredByStatus.isEmpty()) filteredByCategory ?: filteredByStatus.orEmpty() else filteredByStatus.orEmpty()))
        emitState(CheckListState.GroupsFiltered(filteredByCategory ?: filteredByStatus.orEmpty(), justLoaded))
    }

    /**
     * Identical to emitTodoState; filterByStatus applies the DONE filter when that is the stored
     * value.
     */
    private fun emitDoneState(justLoaded: Boolean) {
        val filteredByStatus: List<ChecklistItem> = filterByStatus(taskItems)
        val filteredByCategory = if (!toastMessage.value.isNullOrEmpty()) {
            filterByCategory(filteredByStatus)
        } else null

        groupNames.postValue(extractCategories(if (filteredByStatus.isEmpty()) filteredByCategory ?: filteredByStatus.orEmpty() else filteredByStatus.orEmpty()))
        emitState(CheckListState.GroupsFiltered(filteredByCategory ?: filteredByStatus.orEmpty(), justLoaded))
    }

    /**
     * postValue lets this run from any thread. If several states are posted before the main thread
     * runs, only the last one is delivered.
     */
    private fun emitState(state: CheckListState) {
        viewState.postValue(ViewState.Content(state))
    }

    /**
     * The flag travels inside the Progress state, and isLoading blocks further loads while that
     * state is current.
     */
    private fun emitProgress(isLoading: Boolean) {
        emitState(CheckListState.Progress(isLoading))
    }

    /**
     * An error state replaces the Content wrapper, which also ends the isLoading block.
     */
    private fun emitError(error: ErrorResponse) {
        viewState.postValue(ViewState.Error(error))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription added above, so pending requests stop delivering results to
        // this ViewModel.
        disposables.dispose()
    }
}
