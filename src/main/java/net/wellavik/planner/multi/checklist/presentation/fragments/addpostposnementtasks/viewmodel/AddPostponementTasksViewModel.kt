/*
 * Runs the two postponed-task use cases as Rx streams and turns each outcome into a ViewState on
 * one LiveData. Both actions post Loading first and turn any thrown error into a Failure. They
 * then map a Failure to Error, with domain errors wrapped by wrapError, and a Success to Content.
 * The result is set on the observe scheduler, and every subscription goes into the delegated
 * disposables, which onCleared disposes.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.core_domain_task.usecases.addpostponedtasks.AddPostponedTasksErrors.AddPostponedTasksError
import net.wellavik.libs.core_domain_task.usecases.addpostponedtasks.AddPostponedTasksUseCase
import net.wellavik.libs.core_domain_task.usecases.getpostponedtaskinfo.GetPostponedTaskInfoErrors.GetPostponedTaskInfoError
import net.wellavik.libs.core_domain_task.usecases.getpostponedtaskinfo.GetPostponedTaskInfoUseCase
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskErrors.PostponementTaskAddError
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskErrors.PostponementTaskInfoError
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskInfoResponse
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskUiModels
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model.PostponementTaskUiModels.Info

open class AddPostponementTasksViewModel(
    private val getPostponedTaskInfoUC: GetPostponedTaskInfoUseCase,
    private val addPostponedTasksUC: AddPostponedTasksUseCase
) : ViewModel(),
    AddPostponementTasksContract,
    RxDisposable by RxDisposableImpl() {

    /**
     * Created on first access; this is the one state holder that both actions write to and that
     * getViewState hands out.
     */
    private val viewStateLiveData by lazy { MutableLiveData<ViewState>() }

    /**
     * postValue works from any thread, but the later setValue in subscribe requires the main
     * thread, so getObserveScheduler must deliver there.
     */
    override fun loadTaskInfo() {
        viewStateLiveData.postValue(ViewState.Loading)
        // onErrorReturn stops a thrown error from ending the stream with onError: it becomes a
        // Failure and is rendered as ViewState.Error like any other failure.
        getPostponedTaskInfoUC
            .execute(PostponementTaskInfoResponse::class)
            .onErrorReturn { Failure(ErrorResponse(it)) }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(result.error.wrapError())
                    is Success -> ViewState.Content(Info(result.value))
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewStateLiveData.value = it }
            .addTo(disposables)
    }

    override fun addPostponedTasks() {
        viewStateLiveData.postValue(ViewState.Loading)
        // This is the same pipeline as loadTaskInfo; success carries no data, so Content holds the
        // Added marker.
        addPostponedTasksUC()
            .onErrorReturn { Failure(ErrorResponse(it)) }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(result.error.wrapError())
                    is Success -> ViewState.Content(PostponementTaskUiModels.Added)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { viewStateLiveData.value = it }
            .addTo(disposables)
    }

    /**
     * Domain errors from either use case are wrapped in presentation error types; for example, a
     * GetPostponedTaskInfoError becomes a PostponementTaskInfoError. Any other ErrorResponse, such
     * as the plain one built in onErrorReturn, passes through unchanged.
     */
    private fun ErrorResponse.wrapError(): ErrorResponse = when (this) {
        is GetPostponedTaskInfoError -> PostponementTaskInfoError(this)
        is AddPostponedTasksError -> PostponementTaskAddError(this)
        else -> this
    }

    override fun getViewState() = viewStateLiveData

    /**
     * Disposing here stops pending use-case streams from setting state after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
