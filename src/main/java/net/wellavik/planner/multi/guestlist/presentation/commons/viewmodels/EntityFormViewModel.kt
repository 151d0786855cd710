/*
 * Runs the create, update and remove requests that subclasses supply as Singles, and reports them
 * to the form through one LiveData of one-shot events. Each public call stores a lambda that
 * repeats that call, emits Loading, then subscribes, turning a Failure into Error and a Success
 * into Content that holds the form's result. onRetry replays the stored lambda, and onCleared
 * drops subscriptions that are still running.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormEntity
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormItem
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormViewModel

/**
 * The add/rename/remove form of the guest groups or of an event's menus or lists; a failed
 * request can be retried.
 */
abstract class EntityFormViewModel : ViewModel(), BasicInputFormViewModel, RxDisposable by RxDisposableImpl() {

    private val viewState = MutableLiveData<LiveEvent<ViewState>?>()
    /**
     * Only the latest request is kept, so a retry repeats that one.
     */
    private var lastRequest: (() -> Unit)? = null

    protected abstract fun create(name: String): Single<out Result<Any, ErrorResponse>>
    protected abstract fun update(id: Int, name: String): Single<out Result<Any, ErrorResponse>>
    protected abstract fun remove(id: Int): Single<out Result<Any, ErrorResponse>>

    override fun getViewState(): LiveData<LiveEvent<ViewState>?> = viewState

    /**
     * create(name) runs while the arguments are built, before request runs; the response body is
     * never read, so the submitted item carries -1 as its id.
     */
    override fun createEntity(name: String): Unit =
        request({ createEntity(name) }, create(name)) { BasicInputFormEntity.Submitted(BasicInputFormItem(-1, name)) }

    override fun updateEntity(id: Int, name: String): Unit =
        request({ updateEntity(id, name) }, update(id, name)) { BasicInputFormEntity.Submitted(BasicInputFormItem(id, name)) }

    override fun removeEntity(id: Int): Unit =
        request({ removeEntity(id) }, remove(id)) { BasicInputFormEntity.Removed(id) }

    /**
     * Does nothing before the first request; otherwise the call goes through the same public
     * method and builds a fresh Single.
     */
    override fun onRetry() {
        lastRequest?.invoke()
    }

    public override fun onCleared() {
        disposables.clear()
    }

    private fun request(
        retry: () -> Unit,
        call: Single<out Result<Any, ErrorResponse>>,
        done: () -> BasicInputFormEntity
    ) {
        // Stored before subscribing, so a failure that arrives later can be retried.
        lastRequest = retry
        // This uses setValue, so it must run on the main thread.
        viewState.value = LiveEvent(ViewState.Loading)
        call.subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                viewState.value = LiveEvent(
                    when (result) {
                        is Failure -> ViewState.Error(result.error)
                        is Success -> ViewState.Content(done())
                    }
                )
            }
            .addTo(disposables)
    }
}
