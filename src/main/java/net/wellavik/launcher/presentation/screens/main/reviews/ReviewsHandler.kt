package net.wellavik.launcher.presentation.screens.main.reviews

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.libraries.android.extensions.getAppVersion
import net.wellavik.planner.features.reviews.ReviewsFragment
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModel
import org.koin.android.ext.android.get

/**
 * A screen that asks a logged-in user for an in-app review: once per app session when the review
 * logic says it is due, and after a "happy moment" (tasks completed, guests added).
 */
interface ReviewsHandler {
    val reviewsViewModel: ReviewsViewModel
    val activity: AppCompatActivity

    /**
     * Counts this app session (install and update dates included), then shows the prompt if due.
     */
    fun checkReviews(user: User) {
        reviewsViewModel.handleReviewsNewSession(activity.getAppVersion())
        if (reviewsViewModel.hasToOpenReviewLayer()) showReviews(user, false)
    }

    fun showReviewsIfNeeded() {
        if (reviewsViewModel.hasToOpenReviewLayer()) showReviews(activity.get<UserProvider>().user, false)
    }

    /**
     * Opens the review dialog for a logged-in user, unless it is already open.
     */
    fun showReviews(user: User, skipStep1: Boolean) {
        val fragmentManager = activity.supportFragmentManager
        if (user.isLogged && fragmentManager.findFragmentByTag(REVIEWS_TAG) == null) {
            ReviewsFragment.create(
                user.userId,
                activity.getAppVersion(),
                "Android ${Build.VERSION.RELEASE}",
                Build.MODEL,
                null,
                false,
                skipStep1
            ).show(fragmentManager, REVIEWS_TAG)
        }
    }

    fun showPendingReviews(currentUser: User)

    companion object {
        const val REVIEWS_TAG = "ReviewsFragment"
    }
}
