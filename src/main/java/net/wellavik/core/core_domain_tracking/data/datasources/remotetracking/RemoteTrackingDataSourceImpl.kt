/*
 * Sends experiment info and internal tracking batches over HTTP and turns each reply into a
 * Result. Each public call builds a service interface through HttpClient against its own base URL
 * and issues the request. It then passes the Single through mapToResultSingle, which checks
 * connectivity, and then through toEmptyResult, which maps the status to Success(true) or a
 * CustomError subtype. The internal tracking input is serialized with convertToJsonRaw from
 * JsonConverter before it is sent.
 */
package net.wellavik.core.core_domain_tracking.data.datasources.remotetracking

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.data.datasources.remotetracking.model.RemoteSendInternalTrackingsInput
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

internal class RemoteTrackingDataSourceImpl(
    private val httpClient: HttpClient,
    private val coreApiUrl: String,
    private val rootUrl: String,
    private val networkManager: NetworkManager,
) : RemoteTrackingDataSource,
    JsonConverter {
    override fun sendExperimentInfo(
        experiment: String,
        value: String,
        type: String,
    ): Single<Result<Boolean, CustomError>> = experimentApi().trackExperiment(experiment, value, type).mapToResultSingle()

    /**
     * A new service is built on every call. Experiment requests go to coreApiUrl, while internal
     * trackings go to rootUrl.
     */
    private fun experimentApi(): ExperimentTrackingApi =
        httpClient.createService(
            service = ExperimentTrackingApi::class.java,
            baseUrl = coreApiUrl,
        )

    override fun sendInternalTracking(input: RemoteSendInternalTrackingsInput): Single<Result<Boolean, CustomError>> =
        sendInternalTrackingApi().sendInternalTrackings(input.convertToJsonRaw()).mapToResultSingle()

    private fun sendInternalTrackingApi(): SendInternalTrackingApi =
        httpClient.createService(
            service = SendInternalTrackingApi::class.java,
            baseUrl = rootUrl,
        )

    /**
     * Connectivity is checked once, when the public method builds its Single, and not at
     * subscription time. With no network the method returns a ready Failure(NoInternet), and the
     * request Single is never subscribed.
     */
    private fun Single<Response<Void>>.mapToResultSingle(): Single<Result<Boolean, CustomError>> =
        if (networkManager.isNetworkAvailable()) {
            this.map { response -> response.toEmptyResult() }
        } else {
            Single.just(Failure(NoInternet()))
        }

    /**
     * Only a status outside 200 to 299 reaches the error branch. For example, a 404 becomes
     * Failure(NotFound) and a 503 becomes Failure(Unexpected).
     */
    private fun Response<Void>.toEmptyResult(): Result<Boolean, CustomError> =
        when {
            this.isSuccessful -> Success(true)
            else -> Failure(this.code().toCustomError(Throwable(this.errorBody()?.toString())))
        }

    private fun Int.toCustomError(throwable: Throwable?) =
        when (this) {
            400 -> BadRequest(cause = throwable)
            401 -> Unauthorized(cause = throwable)
            404 -> NotFound(cause = throwable)
            else -> Unexpected(cause = throwable)
        }
}
