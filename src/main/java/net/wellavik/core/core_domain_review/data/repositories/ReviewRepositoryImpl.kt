/*
 * Implements ReviewRepository by delegating the ReviewPreferences members to preferences and
 * posting reviews over HTTP to apiUrl. sendReview checks connectivity before building any request
 * and maps the HTTP status to a Success or a Failure.
 */
package net.wellavik.core.core_domain_review.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_review.data.datasources.preferencesreview.ReviewPreferences
import net.wellavik.core.core_domain_review.data.datasources.remotereview.ReviewsApi
import net.wellavik.core.core_domain_review.domain.entities.inputs.SendReviewInput
import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient

/**
 * The prompt state is the preferences' own; a review is posted to the onboarding API.
 */
class ReviewRepositoryImpl(
    private val preferences: ReviewPreferences,
    private val httpClient: HttpClient,
    private val apiUrl: String,
    private val networkManager: NetworkManager,
) : ReviewRepository, ReviewPreferences by preferences, JsonConverter {

    override fun avoidShowOnCurrentVersion() = preferences.setAvoidShowOnCurrentVersion()

    override fun sendReview(inputReview: SendReviewInput): Single<Result<Boolean, CustomError>> =
        if (networkManager.isConnected()) {
            httpClient.createService(ReviewsApi::class.java, apiUrl).sendReview(inputReview.convertToJsonRaw())
                .map { if (it.isSuccessful) Success(true) else Failure(Unexpected(Throwable(it.errorBody()?.string()))) }
        } else {
            Single.just(Failure(NoInternet()))
        }
}
