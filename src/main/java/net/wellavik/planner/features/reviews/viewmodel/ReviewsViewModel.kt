/*
 * Drives the in-app review prompt by forwarding user choices such as review done, remind later and
 * avoid on this version to domain use cases. It sends reviews and publishes the outcome through
 * viewState. At each session start it classifies the launch as an install, an update or neither,
 * then raises the session count. Under FeatureConfig's option B it also keeps two preference
 * counters of happy moments, one for added guests and one for checklist clicks. Crossing a
 * counter's threshold asks shouldShowReviewsLayer whether stored flags still allow the layer, and
 * the answer goes back through a callback. Finishing, postponing or internally sending a review
 * removes those counters, again only under option B.
 */
package net.wellavik.planner.features.reviews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.Date
import net.wellavik.core.core_domain_review.usecases.avoidshowoncurrentversion.AvoidShowOnCurrentVersionUseCase
import net.wellavik.core.core_domain_review.usecases.hasuserinteractedwithreviewsoncurrentversion.HasUserInteractedUseCase
import net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer.HasToOpenReviewLayerUseCase
import net.wellavik.core.core_domain_review.usecases.increasenumappsessions.IncreaseNumAppSessionsUseCase
import net.wellavik.core.core_domain_review.usecases.isnewappinstall.IsNewAppInstallUseCase
import net.wellavik.core.core_domain_review.usecases.isnewappupdate.IsNewAppUpdateUseCase
import net.wellavik.core.core_domain_review.usecases.markuserhasinteractedwithreviewsoncurrentversion.MarkUserInteractedUseCase
import net.wellavik.core.core_domain_review.usecases.preventshowinginthissession.PreventShowingInThisSessionUseCase
import net.wellavik.core.core_domain_review.usecases.resetreviewslogicdata.ResetReviewsLogicDataUseCase
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewErrors
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewInput
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewUseCase
import net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate.SetAppInstalledOrUpdatedDateUseCase
import net.wellavik.core.core_domain_review.usecases.setinternalreviewsent.SetInternalReviewSentUseCase
import net.wellavik.core.core_domain_review.usecases.setremindmelaterdate.SetRemindMeLaterDateUseCase
import net.wellavik.core.core_domain_review.usecases.setreviewdone.SetReviewDoneUseCase
import net.wellavik.core.core_domain_review.usecases.wasdontreviewselected.WasDontReviewSelectedUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.reviews.model.ReviewErrors
import net.wellavik.planner.features.reviews.model.ReviewResult

class ReviewsViewModel(
    private val sendReviewUseCase: SendReviewUseCase,
    private val hasToOpenReviewLayerUseCase: HasToOpenReviewLayerUseCase,
    private val wasDontReviewSelectedUseCase: WasDontReviewSelectedUseCase,
    private val setInternalReviewSentUseCase: SetInternalReviewSentUseCase,
    private val isNewAppInstallUseCase: IsNewAppInstallUseCase,
    private val isNewAppUpdateUseCase: IsNewAppUpdateUseCase,
    private val resetReviewsLogicDataUseCase: ResetReviewsLogicDataUseCase,
    private val setAppInstalledOrUpdatedDateUseCase: SetAppInstalledOrUpdatedDateUseCase,
    private val increaseNumAppSessionsUseCase: IncreaseNumAppSessionsUseCase,
    private val setRemindMeLaterDateUseCase: SetRemindMeLaterDateUseCase,
    private val setReviewDoneUseCase: SetReviewDoneUseCase,
    private val avoidShowOnCurrentVersionUseCase: AvoidShowOnCurrentVersionUseCase,
    private val markUserInteractedUseCase: MarkUserInteractedUseCase,
    private val hasUserInteractedUseCase: HasUserInteractedUseCase,
    private val preventShowingInThisSessionUseCase: PreventShowingInThisSessionUseCase,
    private val preferencesName: String,
    private val preferenceProvider: PreferencesStore,
    private val flagSystemManager: FeatureConfig,
) : ViewModel(), ReviewsViewModelContract, RxDisposable by RxDisposableImpl() {
    /**
     * Created lazily on first access. sendReview sets value from the observe scheduler, and
     * LiveData.setValue requires the main thread, so getObserveScheduler must supply it.
     */
    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    /**
     * Any error in the use case stream becomes Failure(SendReviewErrors.Failure) before mapping,
     * so the subscriber receives a ViewState: Content(ReviewSubmitted) on Success or Error on
     * Failure. The subscription is added to the disposables from RxDisposableImpl so it is
     * disposed together with them.
     */
    override fun sendReview(input: SendReviewInput) {
        sendReviewUseCase(input)
            .onErrorReturn {
                Failure(SendReviewErrors.Failure)
            }
            .subscribeOn(getSubscribeScheduler())
            .map {
                when (it) {
                    is Success -> ViewState.Content(ReviewResult.ReviewSubmitted)
                    is Failure -> ViewState.Error(mapError(it.error))
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe {
                viewState.value = it
            }.addTo(disposables)
    }

    override fun markUserInteracted() {
        markUserInteractedUseCase()
    }

    override fun avoidShowOnCurrentVersion() {
        avoidShowOnCurrentVersionUseCase()
    }

    override fun onRetry() {
    }

    /**
     * Only SendReviewErrors.Failure is wrapped into ReviewErrors.ReviewFailure; any other
     * ErrorResponse passes through unchanged, so observers of ViewState.Error can see both kinds.
     */
    private fun mapError(response: ErrorResponse) =
        if (response is SendReviewErrors.Failure) {
            ReviewErrors.ReviewFailure(response)
        } else {
            response
        }

    override fun setReviewDone() {
        setReviewDoneUseCase()
        // Removes the counts gathered so far, so a later prompt threshold starts from a fresh
        // counter.
        clearHappyMomentsCounters()
    }

    private fun clearHappyMomentsCounters() {
        // The counters are only written under option B (in onGuestAdded and onChecklistItemClick),
        // so they are only removed under that option too.
        if (flagSystemManager.isOptionB()) {
            preferenceProvider.apply {
                remove(preferencesName, PREF_HAPPY_MOMENTS_TASKS_COUNT)
                remove(preferencesName, PREF_HAPPY_MOMENTS_GUESTS_COUNT)
            }
        }
    }

    override fun preventShowingInThisSession() {
        preventShowingInThisSessionUseCase()
    }

    override fun remindMeLater() {
        // Stores the current time in epoch milliseconds as the remind-later date.
        setRemindMeLaterDateUseCase(Date().time)
        clearHappyMomentsCounters()
    }

    override fun increaseNumAppSessions() {
        increaseNumAppSessionsUseCase()
    }

    /**
     * A new install stamps the current date and resets review data. A new update first turns a
     * stored don't-review choice into an interaction mark, then reads the interaction flag before
     * the reset runs, so the value reflects the state prior to the reset. It restamps the date
     * only if the user had interacted; otherwise the old date is kept. Every branch ends by
     * increasing the session count.
     */
    override fun handleReviewsNewSession(appVersion: String) {
        // Install is checked first, so a launch that would match both checks is handled as an
        // install only.
        if (isNewAppInstallUseCase(appVersion)) {
            Timber.tag(TAG).d("handleReviewsNewSession: New install")
            setAppInstalledOrUpdatedDateUseCase(Date().time)
            resetReviewsLogicDataUseCase()
        } else if (isNewAppUpdateUseCase(appVersion)) {
            Timber.tag(TAG).d("handleReviewsNewSession: New update")
            // We check if dont review was selected
            if (wasDontReviewSelectedUseCase())
                markUserInteractedUseCase()
            val userInteracted = hasUserInteractedUseCase()

            resetReviewsLogicDataUseCase()
            if (userInteracted) {
                Timber.tag(TAG).d("handleReviewsNewSession: User interacted --> set new date")
                setAppInstalledOrUpdatedDateUseCase(Date().time)
            } else {
                Timber.tag(TAG).d("handleReviewsNewSession: User didn't interact --> DON'T set new date")
            }
        } else {
            Timber.tag(TAG).d("handleReviewsNewSession: Session is not install or update")
        }
        increaseNumAppSessionsUseCase()
    }

    override fun setInternalReviewSent() {
        setInternalReviewSentUseCase()
        clearHappyMomentsCounters()
    }

    override fun hasToOpenReviewLayer(): Boolean = hasToOpenReviewLayerUseCase()

    /**
     * Returns false without reading preferences when the threshold is not met. Otherwise it
     * returns true only if neither AVOID_SHOW_ON_CURRENT_VERSION nor INTERNAL_REVIEW_SENT is set.
     * Example: the tasks counter reaches 3 and both flags are false, so the result is true.
     */
    private fun shouldShowReviewsLayer(optionCriteria: Boolean): Boolean {
        var hasToShowReviewsLayer = false
        if (optionCriteria) {
            val isReviewDone = preferenceProvider.getBoolean(preferencesName, "REVIEW_DONE")
            val avoidShowOnCurrentVersion = preferenceProvider.getBoolean(
                preferencesName,
                "AVOID_SHOW_ON_CURRENT_VERSION"
            )
            val internalReviewSent = preferenceProvider.getBoolean(
                preferencesName,
                "INTERNAL_REVIEW_SENT"
            )

            Timber.tag(TAG).d("hasToShowReviewsLayer: avoidShowOnCurrentVersion: $avoidShowOnCurrentVersion")
            Timber.tag(TAG).d("hasToShowReviewsLayer: internalReviewSent: $internalReviewSent")
            Timber.tag(TAG).d("hasToShowReviewsLayer: isReviewDone: $isReviewDone")

            hasToShowReviewsLayer = !avoidShowOnCurrentVersion && !internalReviewSent
        }

        return hasToShowReviewsLayer
    }

    /**
     * Under option B, reads the stored guest counter, increments it and writes it back before
     * deciding, so the count includes this guest. Example: a stored 1 becomes 2, which meets
     * MIN_GUESTS_COUNT, so the stored flags decide. When option B is off, the callback is not
     * invoked at all.
     */
    override fun onGuestAdded(
        guestId: String,
        hasToShowReviewsLayer: (Boolean) -> Unit,
    ) {
        if (flagSystemManager.isOptionB()) {
            val happyMomentsCounterValue = preferenceProvider.getInt(
                preferencesName,
                PREF_HAPPY_MOMENTS_GUESTS_COUNT
            )
            Timber.tag(TAG).d("onGuestAdded: Counter: $happyMomentsCounterValue")
            val newValue = happyMomentsCounterValue + 1
            Timber.tag(TAG).d("onGuestAdded: New value: $newValue")
            preferenceProvider.putInt(
                preferencesName,
                PREF_HAPPY_MOMENTS_GUESTS_COUNT,
                newValue
            )
            // The threshold uses >=, so every guest after the second also re-asks the flags, for
            // example at counts 3 and 4.
            hasToShowReviewsLayer(shouldShowReviewsLayer(newValue >= MIN_GUESTS_COUNT))
        }
    }

    /**
     * Counts like onGuestAdded but on the tasks counter. Each click counts, whatever isChecked is.
     * Example: a stored 2 becomes 3, which meets MIN_TASKS_COUNT.
     */
    override fun onChecklistItemClick(
        id: String,
        isChecked: Boolean,
        hasToShowReviewsLayer: (Boolean) -> Unit,
    ) {
        if (flagSystemManager.isOptionB()) {
            val happyMomentsCounterValue = preferenceProvider.getInt(
                preferencesName,
                PREF_HAPPY_MOMENTS_TASKS_COUNT
            )
            Timber.tag(TAG).d("onChecklistItemClick: Counter: $happyMomentsCounterValue")
            val newValue = happyMomentsCounterValue + 1
            Timber.tag(TAG).d("onChecklistItemClick: New value: $newValue")
            preferenceProvider.putInt(
                preferencesName,
                PREF_HAPPY_MOMENTS_TASKS_COUNT,
                newValue
            )
            hasToShowReviewsLayer(shouldShowReviewsLayer(newValue >= MIN_TASKS_COUNT))
        }
    }

    companion object {
        private const val TAG = "Reviews"
        /**
         * These keys are shared between the counter writes and clearHappyMomentsCounters; renaming
         * one leaves counts already stored under the old key unread.
         */
        private const val PREF_HAPPY_MOMENTS_TASKS_COUNT = "PREF_HAPPY_MOMENTS_TASKS_COUNT"
        private const val PREF_HAPPY_MOMENTS_GUESTS_COUNT = "PREF_HAPPY_MOMENTS_GUESTS_COUNT"
        private const val MIN_GUESTS_COUNT = 2
        private const val MIN_TASKS_COUNT = 3
    }
}
