/*
 * Loads event settings and event analytics through use cases and publishes each result as a
 * ViewState on one shared LiveData. Each load maps Success to Content and Failure to a wrapped
 * Error, then posts on the observe scheduler. Analytics loads are skipped while the state is
 * Loading, and the tracking script runs at most once per view model. All subscriptions go into the
 * shared disposables, which are cleared in onCleared.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsErrors
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingsErrors
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingsUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.AnalyticsErrorResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.EventAnalyticsResponse

class EventAnalyticsViewModel(
    private val eventId: Int,
    private val getEventAnalyticsUC: GetEventAnalyticsUseCase,
    private val getEventSettingsUC: GetEventSettingsUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(),
    EventAnalyticsContract,
    RxDisposable by RxDisposableImpl() {
    
    /**
     * This is created on first access. Both loads and the loading check share it, so the latest
     * result from either request replaces the state.
     */
    private val viewStateLiveData = lazy { MutableLiveData<ViewState>() }
    
    /**
     * This returns the MutableLiveData itself, so the class can assign states through it while
     * callers see plain LiveData.
     */
    override fun getViewState() = viewStateLiveData.value
    
    /**
     * Unlike the analytics load, this emits no Loading state and skips the in-flight check.
     */
    override fun loadEventSettings() {
        getEventSettingsUC
            .execute(eventId, EventFormInfo::class)
            .doOnError { it.printStackTrace() }
            .subscribeOn(getSubscribeScheduler())
            .map { result ->
                when(result) {
                    is Failure -> { ViewState.Error(mapError(error = result.error)) }
                    is Success -> { ViewState.Content(value = result.value) }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state -> getViewState().value = state }
            .addTo(disposables)
    }

    override fun loadEventAnalytics() {
        // While Loading is showing, repeat calls, such as quick retries, return without starting a
        // second request.
        if (isLoading()) return
        // This is set synchronously before subscribing, so a call made right after it already sees
        // Loading.
        setLoadingState()
        getEventAnalyticsUC
            .execute(eventId, EventAnalyticsResponse::class)
            .doOnError { it.printStackTrace() }
            .subscribeOn(getSubscribeScheduler())
            .doOnNext { result ->
                if(result is Success && shouldTrack){
                    // This runs before mapping, and only for a Success while shouldTrack is still
                    // true.
                    analyticsUtils.trackInWebView(
                        result.value.trackingInfo.javascript
                    )

                    // This is cleared after the first Success, so later reloads and retries don't
                    // run the script again.
                    shouldTrack = false
                }
            }
            .map { result ->
                when (result) {
                    is Failure -> {
                        ViewState.Error(error = mapError(error = result.error))
                    }
                    is Success -> {
                        ViewState.Content(value = result.value)
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state -> getViewState().value = state }
            .addTo(disposables)
    }

    // The tracking script only runs after the first successful load
    private var shouldTrack = true

    override fun onCleared() {
        super.onCleared()
        // Disposing the subscriptions stops results from being posted after the view model is
        // gone.
        disposables.clear()
    }

    /**
     * A retry repeats only the analytics request.
     */
    override fun onRetry() = loadEventAnalytics()

    /**
     * Use-case errors are wrapped so the view can tell which request failed; other errors pass
     * through unchanged.
     */
    private fun mapError(error: ErrorResponse): ErrorResponse = when (error) {
        is GetEventAnalyticsErrors.Error ->
            AnalyticsErrorResponse.EventAnalyticsErrorWrapper(error = error)
        is GetEventSettingsErrors.Error ->
            AnalyticsErrorResponse.EventSettingsErrorWrapper(error = error)
        else -> error
    }
    
    private fun isLoading() = getViewState().value is ViewState.Loading

    private fun setLoadingState() {
        getViewState().value = ViewState.Loading
    }
}
