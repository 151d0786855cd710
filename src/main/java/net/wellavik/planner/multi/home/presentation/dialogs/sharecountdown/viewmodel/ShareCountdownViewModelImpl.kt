/*
 * Loads the share-countdown data on an IO coroutine and reports its progress through one LiveData:
 * Loading first, then Content or Error. A successful load also passes its tracking info to the
 * tracking bridge. A retry runs the same load again.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown
import net.wellavik.core.core_domain_user.usecases.getsharecountdown.GetShareCountdownUseCase
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.fromJson
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model.ShareCountdownErrors
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model.ShareCountdownModels

class ShareCountdownViewModelImpl(
    private val getShareCountdownUC: GetShareCountdownUseCase,
    private val analyticsUtils: TrackingBridge,
) : ViewModel(), ShareCountdownViewModel {

    /**
     * The getter and every load share this one instance.
     */
    private val countdownState = MutableLiveData<ViewState>()

    /**
     * Through the interface, callers see only a read-only LiveData.
     */
    override fun getCountdownState(): MutableLiveData<ViewState> = countdownState

    override fun loadShareCountdown() {
        // Loading is posted before the coroutine starts, so observers see it before any result.
        // postValue is used because the later posts come from an IO thread.
        countdownState.postValue(ViewState.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            // A thrown exception ends in the same LoadFailed error as a Failure result.
            runCatching {
                when (val countdownResult = getShareCountdownUC.execute()) {
                    is Failure -> {
                        countdownState.postValue(ViewState.Error(ShareCountdownErrors.LoadFailed))
                    }

                    is Success -> {
                        countdownState.postValue(
                            ViewState.Content(ShareCountdownModels.ShareCountdownContent(countdownResult.value)),
                        )
                        trackShareCountdown(countdownResult.value)
                    }
                }
            }.onFailure {
                countdownState.postValue(ViewState.Error(ShareCountdownErrors.LoadFailed))
            }
        }
    }

    override fun onRetry() {
        loadShareCountdown()
    }

    /**
     * Tracks only when trackingInfo is non-null and parses as a GoogleAnalyticsEvent. The event's
     * javascript then goes to trackInWebView. In every other case nothing is tracked.
     */
    private fun trackShareCountdown(countdown: ShareCountdown) {
        countdown.trackingInfo?.let {
            fromJson(it, GoogleAnalyticsEvent::class)?.let { event ->
                analyticsUtils.trackInWebView(event.javascript)
            }
        }
    }
}
