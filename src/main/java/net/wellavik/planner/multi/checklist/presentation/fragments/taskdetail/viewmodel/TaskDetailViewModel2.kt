/*
 * Runs the task detail screen: most actions run a use case as an Rx Single, turn thrown errors
 * into Failure values with onErrorResumeNext, map the result to a ViewState and write it to
 * viewState on the observe scheduler. A cached TaskDetailResponse is the shared state: full
 * responses replace it through setTaskDetailState, and note, status and deal actions patch it in
 * place. deals, hasContent, refresh and status error mapping read it. The task use cases read
 * taskId, so setTaskId has to come first or they get 0. Every subscription is added to
 * disposables, which onCleared disposes.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsUseCase
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsError
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsUseCase
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.core.core_domain_vendor.usecases.getvendorcategories.GetVendorCategoriesError
import net.wellavik.core.core_domain_vendor.usecases.getvendorcategories.GetVendorCategoriesUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.core_domain_task.usecases.addnote.AddNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.ChangeTaskStatusError
import net.wellavik.libs.core_domain_task.usecases.changestatustask.completetask.CompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.incompletetask.IncompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.deletenote.DeleteNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.deletenote.DeleteNoteError
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskError
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.gettaskdetail.GetTaskDetailError
import net.wellavik.libs.core_domain_task.usecases.gettaskdetail.GetTaskDetailUseCase
import net.wellavik.libs.core_domain_task.usecases.linkbudget.LinkBudgetError
import net.wellavik.libs.core_domain_task.usecases.linkbudget.LinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.linkcategory.LinkCategoryError
import net.wellavik.libs.core_domain_task.usecases.linkcategory.LinkCategoryUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkbudget.UnlinkBudgetError
import net.wellavik.libs.core_domain_task.usecases.unlinkbudget.UnlinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkcategory.UnlinkCategoryError
import net.wellavik.libs.core_domain_task.usecases.unlinkcategory.UnlinkCategoryUseCase
import net.wellavik.libs.core_domain_task.usecases.addnote.AddNoteError
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.commons.models.Banner
import net.wellavik.planner.multi.checklist.presentation.commons.models.Deal
import net.wellavik.planner.multi.checklist.presentation.commons.models.vendors.VendorCategory
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDealsResponse
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailResponse
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailError
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailState

/**
 * disposables, getSubscribeScheduler and getObserveScheduler are not declared in this class; they
 * are reached through the RxDisposable delegate or the implemented interfaces.
 */
class TaskDetailViewModel2 constructor(
    private val getTaskDetailUC: GetTaskDetailUseCase,
    private val completeTaskUC: CompleteTaskUseCase,
    private val incompleteTaskUC: IncompleteTaskUseCase,
    private val deleteTaskUC: DeleteTaskUseCase,
    private val addNoteUC: AddNoteUseCase,
    private val deleteNoteUC: DeleteNoteUseCase,
    private val linkBudgetUC: LinkBudgetUseCase,
    private val unlinkBudgetUC: UnlinkBudgetUseCase,
    private val linkCategoryUC: LinkCategoryUseCase,
    private val unlinkCategoryUC: UnlinkCategoryUseCase,
    private val getAllDealsUC: GetAllDealsUseCase,
    private val subscribeDealsUC: SubscribeDealsUseCase,
    private val getVendorCategoriesUC: GetVendorCategoriesUseCase,
    private val analyticsUtils: TrackingBridge,
    private val sharedEvents: SharedEvents,
) : ViewModel(), TaskDetailViewModel,
    RxDisposable by RxDisposableImpl() {

    /**
     * Created lazily. Loading and the optimistic status are posted with postValue from the calling
     * thread, while results are assigned with value inside subscribers that run after observeOn.
     */
    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    /**
     * Stays 0 until setTaskId is called; each task use case below is given this value.
     */
    private var taskId: Int = 0

    /**
     * Only stores the id; nothing is fetched until loadTaskDetail runs.
     */
    override fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }

    /**
     * Read from the cached response, so it is null before the first load or when the banner is not
     * Banner.Deals. It shows the same list that loadDeals and removeDealFromBanner write into the
     * banner.
     */
    val deals: List<Deal>?
        get() = (taskDetailResponse?.taskDetail?.banner?.value as? Banner.Deals)?.deals

    /**
     * Null until a Success passes through setTaskDetailState. After that, note, status and deal
     * updates mutate the same object in place.
     */
    private var taskDetailResponse: TaskDetailResponse? = null

    /**
     * Set by setTrackingUrl or taken from the first successful load; getSummary returns it as an
     * empty string while it is null.
     */
    private var clickTrackingUrl: String? = null

    fun setTrackingUrl(value: String?) {
        clickTrackingUrl = value
    }

    /**
     * Posts Loading, then fetches the task. A thrown error becomes
     * Failure(GetTaskDetailError.Generic), which mapUseCaseError turns into LoadDetail, or into
     * NotFound when its cause is NotFound. A Success is cached and emitted as Detail.
     */
    override fun loadTaskDetail() {
        viewState.postValue(ViewState.Loading)

        getTaskDetailUC.execute(taskId, TaskDetailResponse::class)
            .onErrorResumeNext { error -> Single.just(Failure(GetTaskDetailError.Generic(error))) }
            .flatMap { response ->
                // A deals banner comes without its deals: they are fetched into it before it is
                // shown (none when that fails).
                val banner = (response as? Success)?.value?.taskDetail?.banner?.value as? Banner.Deals
                // A Failure, a banner that is not Banner.Deals, or a banner that already holds
                // deals passes through untouched. Otherwise the map writes the fetched list into
                // banner.deals on this same response object and re-emits it.
                if (banner == null || banner.deals.isNotEmpty()) Single.just(response)
                else getAllDealsUC.execute(TaskDealsResponse::class).onErrorResumeNext(DealsErrorMapper)
                    .map { deals -> response.also { banner.deals = (deals as? Success)?.value?.deals.orEmpty() } }
            }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { response ->
                if (response is Success && !hasContent()) {
                    // doOnSuccess runs before the map that caches the response, so !hasContent() is
                    // true only on the first load. Later loads skip tracking and keep the first
                    // click URL.
                    val taskResponse: TaskDetailResponse = response.value
                    clickTrackingUrl = taskResponse.trackingInfo.url
                    analyticsUtils.trackInWebView(taskResponse.trackingInfo.javascript)
                }
            }
            .map { response ->
                when (response) {
                    is Failure -> {
                        val errorState =
                            mapUseCaseError(response.error)

                        ViewState.Error(errorState)
                    }
                    is Success -> {
                        val taskResponse = response.value
                        val content = setTaskDetailState(taskResponse)

                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Refetches deals into the cached banner, and a Failure becomes an empty list. When nothing is
     * cached the result is dropped and no state is emitted. removeDealFromBanner calls this once
     * the last deal is gone.
     */
    fun loadDeals() {
        getAllDealsUC.execute(TaskDealsResponse::class)
            .onErrorResumeNext(DealsErrorMapper)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { response ->
                taskDetailResponse?.let {
                    // On failure the banner is cleared to an empty list rather than keeping the
                    // deals it held before.
                    val deals = when (response) {
                        is Failure -> emptyList()
                        is Success -> response.value.deals
                    }

                    (it.taskDetail.banner.value as? Banner.Deals)?.deals = deals
                    taskDetailResponse = it

                    // Only UpdateDeals is emitted, not a full Detail, so the view gets just the
                    // new deal list.
                    viewState.value = ViewState.Content(TaskDetailState.UpdateDeals(deals))
                }
            }.addTo(disposables)
    }

    /**
     * No Loading is posted. A failure becomes AcceptDeal through mapUseCaseError; on success the
     * deal is dropped from the cached banner.
     */
    override fun acceptDeal(dealId: Int) {
        subscribeDealsUC.execute(dealId)
            .onErrorResumeNext { error -> Single.just(Failure(SubscribeDealsError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { response ->
                if (response is Failure) {
                    val errorState = mapUseCaseError(response.error)

                    viewState.value = ViewState.Error(errorState)
                } else if (response is Success) {
                    removeDealFromBanner(dealId)
                }
            }.addTo(disposables)
    }

    // True once a task detail response has been loaded
    override fun hasContent(): Boolean = taskDetailResponse != null

    /**
     * completeTask and uncompleteTask share setTaskCompleted and differ only in the flag.
     */
    override fun completeTask() {
        setTaskCompleted(true)
    }

    override fun uncompleteTask() {
        setTaskCompleted(false)
    }

    /**
     * Posts Loading, then emits Deleted or a DeleteTask error; the cached response is left as it
     * was.
     */
    override fun deleteTask() {
        viewState.postValue(ViewState.Loading)
        deleteTaskUC.execute(taskId)
            .onErrorResumeNext { error -> Single.just(Failure(DeleteTaskError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .map { it ->
                when (it) {
                    is Failure -> ViewState.Error(mapUseCaseError(it.error))
                    is Success -> ViewState.Content(TaskDetailState.Deleted)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Neither Loading nor an error is emitted: a Failure result is ignored, and only a Success
     * reaches the view as VendorCategories.
     */
    override fun loadVendorCategories() {
        getVendorCategoriesUC.execute(VendorCategory::class)
            .onErrorResumeNext { error -> Single.just(Failure(GetVendorCategoriesError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                if (result is Success) {
                    val content = TaskDetailState.VendorCategories(result.value)
                    viewState.value =
                        ViewState.Content(content)
                }
            }.addTo(disposables)
    }

    /**
     * Linking returns a full TaskDetailResponse, which replaces the cache as a load does. Web view
     * tracking runs only when nothing was cached yet, since hasContent() is checked before the map
     * stores the response.
     */
    override fun selectVendorCategory(categoryId: Int) {
        viewState.postValue(ViewState.Loading)

        linkCategoryUC.execute(taskId, categoryId, TaskDetailResponse::class)
            .onErrorResumeNext { error -> Single.just(Failure(LinkCategoryError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                if (result is Success && !hasContent()) {
                    analyticsUtils.trackInWebView(result.value.trackingInfo.javascript)
                }
            }
            .map { response ->
                when (response) {
                    is Failure -> {
                        ViewState.Error(mapUseCaseError(response.error))
                    }
                    is Success -> {
                        val taskResponse = response.value
                        val content = setTaskDetailState(taskResponse)

                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Returns the click tracking URL, or an empty string when none was set.
     */
    override fun getSummary(): String = clickTrackingUrl.orEmpty()

    /**
     * The id of the task shown, for the list to find the row it moved to after an edit.
     */
    override fun getNewPosition(): Int? = taskId

    /**
     * The hired vendor's box (first confirmation) and the category's box (second) both unlink the
     * vendor category from the task.
     */
    override fun onFirstConfirmation() = onCategoryUnlink()

    override fun onSecondConfirmation() = onCategoryUnlink()

    /**
     * Same flow as selectVendorCategory but with the unlink use case; a failure also maps to
     * SelectVendorCategory.
     */
    fun onCategoryUnlink() {
        viewState.postValue(ViewState.Loading)

        unlinkCategoryUC.execute(taskId, TaskDetailResponse::class)
            .onErrorResumeNext { error -> Single.just(Failure(UnlinkCategoryError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                if (result is Success && !hasContent()) {
                    analyticsUtils.trackInWebView(result.value.trackingInfo.javascript)
                }
            }
            .map { response ->
                when (response) {
                    is Failure -> {
                        ViewState.Error(mapUseCaseError(response.error))
                    }
                    is Success -> {
                        val taskResponse = response.value
                        val content = setTaskDetailState(taskResponse)

                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * budgetId is passed first to the link-budget use case, followed by taskId.
     */
    override fun setRelatedBudget(budgetId: Int) {
        // A Success replaces the cache and emits Detail; a failure maps to AddBudget.
        viewState.postValue(ViewState.Loading)

        linkBudgetUC.execute(budgetId, taskId, TaskDetailResponse::class)
            .onErrorResumeNext { error -> Single.just(Failure(LinkBudgetError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { result ->
                if (result is Success && !hasContent()) {
                    analyticsUtils.trackInWebView(result.value.trackingInfo.javascript)
                }
            }
            .map { response ->
                when (response) {
                    is Failure -> {
                        val errorState = mapUseCaseError(response.error)
                        ViewState.Error(errorState)
                    }
                    is Success -> {
                        val taskResponse = response.value
                        val content = setTaskDetailState(taskResponse)

                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Unlinks the budget from the task. On success the returned response replaces the cache, and a
     * failure maps to AddBudget, the same error as linking.
     */
    fun onDeleteTotalBudget() {
        viewState.postValue(ViewState.Loading)

        unlinkBudgetUC.execute(taskId, TaskDetailResponse::class)
            .onErrorResumeNext { error -> Single.just(Failure(UnlinkBudgetError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { response ->
                if (response is Success && !hasContent()) {
                    analyticsUtils.trackInWebView(response.value.trackingInfo.javascript)
                }
            }
            .map { response ->
                when (response) {
                    is Failure -> {
                        val errorState = mapUseCaseError(response.error)
                        ViewState.Error(errorState)
                    }
                    is Success -> {
                        val taskResponse = response.value
                        val content = setTaskDetailState(taskResponse)

                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Re-emits the cached detail without a request. Only when nothing is cached does it fall back
     * to a full loadTaskDetail, which posts Loading.
     */
    override fun refresh() {
        taskDetailResponse?.let {
            // Posted with postValue, whereas load results are assigned with value after observeOn.
            viewState.postValue(ViewState.Content(TaskDetailState.Detail(it)))
        } ?: loadTaskDetail()
    }

    /**
     * Empty text is routed to deleteNote, so addNoteUC is never called with an empty string.
     */
    override fun updateNote(text: String) {
        if (text.isEmpty()) {
            deleteNote()
        } else {
            viewState.postValue(ViewState.Loading)

            // Thrown errors become AddNoteError.Generic, which mapThrowableError turns into
            // SaveNote. A Success emits Updated rather than a full Detail.
            addNoteUC.execute(text, taskId)
                .onErrorResumeNext { error -> Single.just(Failure(AddNoteError.Generic(error))) }
                .subscribeOn(getSubscribeScheduler())
                .doOnSuccess { it ->
                    if (it is Success) {
                        // The cache changes only on success and before the map emits
                        // Updated, so a later refresh shows the new note.
                        taskDetailResponse?.let {
                            it.taskDetail.note = text
                            taskDetailResponse = it
                        }
                    }
                }
                .map { it ->
                    when (it) {
                        is Failure -> ViewState.Error(mapThrowableError(it.error as Throwable, text))
                        is Success -> ViewState.Content(TaskDetailState.Updated)
                    }
                }
                .observeOn(getObserveScheduler())
                .subscribe { viewState.value = it }.addTo(disposables)
        }
    }

    /**
     * On success the cached note becomes an empty string, matching what updateNote treats as
     * no note.
     */
    override fun deleteNote() {
        viewState.postValue(ViewState.Loading)
        // Errors reach mapThrowableError with "" as the text, so a DeleteNoteError.Generic or any
        // other throwable that is not an AddNoteError.Generic becomes DeleteNote.
        deleteNoteUC.execute(taskId)
            .onErrorResumeNext { error -> Single.just(Failure(DeleteNoteError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess { it ->
                if (it is Success) {
                    taskDetailResponse?.let {
                        it.taskDetail.note = ""
                        taskDetailResponse = it
                    }
                }
            }
            .map { it ->
                when (it) {
                    is Failure -> ViewState.Error(mapThrowableError(it.error as Throwable, ""))
                    is Success -> ViewState.Content(TaskDetailState.Updated)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * The task being completed is announced (its id, as a string) on the shared event bus.
     */
    override fun prepareCompletion() {
        sharedEvents.shareTaskEvent.postValue(LiveEvent(taskId.toString()))
    }

    override fun trackEvent(label: String) {
        // Category and action are fixed and only the label varies. The event's javascript goes
        // through the same trackInWebView call as page tracking.
        val event = GoogleAnalyticsEvent("Checklist", "a-click", label, 1, 0)
        analyticsUtils.trackInWebView(event.javascript)
    }

    /**
     * The status change is shown at once, before the request finishes. StatusUpdated or an
     * Error follows later.
     */
    private fun setTaskCompleted(isCompleted: Boolean) {
        val taskStateContent = TaskDetailState.WaitingTaskStatus(isCompleted)
        viewState.postValue(ViewState.Content(taskStateContent))

        // Both use cases take only taskId; the flag picks which one runs.
        val useCase = if (isCompleted) {
            completeTaskUC.execute(taskId)
        } else {
            incompleteTaskUC.execute(taskId)
        }

        useCase.onErrorResumeNext { error -> Single.just(Failure(ChangeTaskStatusError.Generic(error))) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess {
                if (it is Success) {
                    taskDetailResponse?.let {
                        // Written only on success. After a failure the cache still holds the
                        // previous status, and mapUseCaseError passes that to
                        // UpdateStatus.
                        it.taskDetail.isCompleted = isCompleted
                        taskDetailResponse = it
                    }
                }
            }
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(mapUseCaseError(result.error))
                    is Success -> {
                        // Example: completeTask on a cached incomplete task posts
                        // WaitingTaskStatus(true). Success stores isCompleted = true and emits
                        // StatusUpdated(true); failure emits UpdateStatus(false, error) from the
                        // unchanged cache.
                        val content = TaskDetailState.StatusUpdated(isCompleted)
                        ViewState.Content(content)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewState.value = it }.addTo(disposables)
    }

    /**
     * Wraps each use-case error in its screen error. A task the server does not know is NotFound.
     * Any type not listed falls back to UpdateStatus(false).
     */
    private fun mapUseCaseError(useCaseError: ErrorResponse): ErrorResponse {
        // Deal-list and vendor-category failures are handled in their own subscribers and never
        // come through here.
        return when (useCaseError) {
            is GetTaskDetailError ->
                if (useCaseError.cause is NotFound) TaskDetailError.NotFound(useCaseError) else TaskDetailError.LoadDetail(useCaseError)
            is ChangeTaskStatusError -> {
                // Read when the error arrives; with no cached response it is false.
                val isCompleted = taskDetailResponse?.taskDetail?.isCompleted ?: false
                TaskDetailError.UpdateStatus(isCompleted, useCaseError)
            }
            is DeleteTaskError -> TaskDetailError.DeleteTask(useCaseError)
            is LinkCategoryError, is UnlinkCategoryError -> TaskDetailError.SelectVendorCategory(useCaseError)
            is LinkBudgetError, is UnlinkBudgetError -> TaskDetailError.AddBudget(useCaseError)
            is SubscribeDealsError -> TaskDetailError.AcceptDeal(useCaseError)
            else -> TaskDetailError.UpdateStatus(false)
        }
    }

    /**
     * Exact note error types map directly. Any other throwable is classified by text: empty means
     * a delete, so "" from deleteNote yields DeleteNote.
     */
    private fun mapThrowableError(throwable: Throwable, text: String): ErrorResponse {
        // For example, a failed updateNote with text "Call florist" yields SaveNote, and a failed
        // deleteNote yields DeleteNote.
        return when (throwable) {
            is AddNoteError.Generic -> TaskDetailError.SaveNote(throwable)
            is DeleteNoteError.Generic -> TaskDetailError.DeleteNote(throwable)
            else -> if (text.isEmpty()) TaskDetailError.DeleteNote(throwable) else TaskDetailError.SaveNote(
                throwable
            )
        }
    }

    /**
     * Storing the response here keeps deals, hasContent() and refresh consistent with what the view
     * was last given.
     */
    private fun setTaskDetailState(
        taskResponse: TaskDetailResponse,
    ): TaskDetailState {
        // Called from map before observeOn, so the cache is already current when the view handles
        // Detail.
        taskDetailResponse = taskResponse

        return TaskDetailState.Detail(taskResponse)
    }

    private fun removeDealFromBanner(id: Int) {
        // Filters the cached deals by dealId, removing every entry with that id, and writes the
        // result back into the banner. Example: with deals [7, 9], accepting 7 posts
        // UpdateDeals([9]); accepting 9 then leaves an empty list, so loadDeals fetches a fresh
        // set. Nothing happens when no response or no deals banner is cached.
        taskDetailResponse?.let { detail ->
            deals?.let { deal ->
                val dealsList = deal.filter { item -> item.dealId != id }
                (detail.taskDetail.banner.value as? Banner.Deals)?.deals = dealsList
                taskDetailResponse = detail

                if (dealsList.isEmpty()) {
                    loadDeals()
                } else {
                    viewState.postValue(ViewState.Content(TaskDetailState.UpdateDeals(dealsList)))
                }
            }
        }
    }

    /**
     * Disposing here stops pending chains, so no result is written to viewState after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
