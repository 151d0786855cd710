/*
 * Fetches an experiment assignment over HTTP for the current session's bucketing id, turning every
 * failure into a null result. The id is read from a provider on each call, and the request is
 * skipped when it is null. Errors are logged under the Flipper tag, and only coroutine
 * cancellation reaches the caller.
 */
package net.wellavik.libs.lib_flipper.datasources.network

import net.wellavik.libs.lib_flipper.datasources.network.client.HttpClient
import net.wellavik.libs.lib_flipper.datasources.network.model.AnalyticsRequest
import net.wellavik.libs.lib_flipper.datasources.network.model.RemoteExperiment
import net.wellavik.libs.lib_flipper.datasources.network.services.ExperimentService
import retrofit2.HttpException
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

class RemoteFlipperDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val sessionBucketingIdProvider: () -> String?,
    private val userBucketingIdProvider: () -> String?,
) : RemoteFlipperDataSource {
    override suspend fun getExperimentFromSession(experimentId: String): RemoteExperiment? =
        runCatching {
            val bucketingId = sessionBucketingIdProvider()
            if (bucketingId == null) {
                Timber.tag("Flipper").d("Request experiment from remote (session type): Bucketing id is null, so we avoid call to Flipper. Experiment id: $experimentId")
                // runCatching is inline, so this return leaves getExperimentFromSession directly
                // with null and no service is built.
                return null
            }

            Timber.tag("Flipper").d("Request experiment from remote: Bucketing id: $bucketingId (session type). Experiment id: $experimentId")
            // A service is requested from httpClient on every call; with RetrofitHttpClient that
            // means a fresh Retrofit and OkHttp client each time.
            createExperimentService().run {
                // The same bucketing id goes into the path and the body: experimentId "exp1" with
                // id "abc" posts to experiments/exp1/abc with {"analytics_id":"abc"}.
                fetchExperiment(
                    experimentId = experimentId,
                    bucketingId = bucketingId,
                    analyticRequest = AnalyticsRequest(bucketingId),
                ) ?: run {
                    Timber
                        .tag("Flipper").d("Request experiment from remote (session type): Bucketing id is null, so we avoid call to Flipper. Experiment id: $experimentId")
                    null
                }
            }
        }.getOrElse { throwable ->
            when (throwable) {
                is CancellationException -> throw throwable
                is HttpException -> Timber.tag("Flipper").d("Experiment fails (session type): ${throwable.message()}")
                else -> Timber.tag("Flipper").d("Experiment fails (session type): $throwable")
            }
            // Reached after any non-cancellation failure, including HTTP errors, parse errors and
            // a rejected base URL.
            null
        }

    /**
     * Retrofit rejects a baseUrl that does not end in "/"; that exception is thrown inside
     * runCatching and ends as a logged null.
     */
    private fun createExperimentService() = httpClient.createService(ExperimentService::class.java, baseUrl)
}
