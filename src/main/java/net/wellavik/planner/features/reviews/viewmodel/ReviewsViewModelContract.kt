/*
 * Declares what review screens can call on the reviews view model: prompt choices, session
 * handling, review sending with its result in viewState, and happy-moment events. Those events
 * return their show-or-not answer through a callback instead of a return value, and RetryListener
 * supplies onRetry.
 */
package net.wellavik.planner.features.reviews.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.core.core_domain_review.usecases.sendreview.SendReviewInput
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.ui.views.connectionerror.RetryListener

interface ReviewsViewModelContract : RetryListener {
    fun sendReview(input: SendReviewInput)
    fun markUserInteracted()
    fun avoidShowOnCurrentVersion()
    fun setReviewDone()
    fun preventShowingInThisSession()
    fun remindMeLater()
    fun increaseNumAppSessions()
    fun handleReviewsNewSession(appVersion: String)
    fun setInternalReviewSent()
    fun hasToOpenReviewLayer(): Boolean
    val viewState: LiveData<ViewState>
    fun onGuestAdded(guestId: String, hasToShowReviewsLayer: (Boolean) -> Unit)
    fun onChecklistItemClick(id: String, isChecked: Boolean, hasToShowReviewsLayer: (Boolean) -> Unit)
}
