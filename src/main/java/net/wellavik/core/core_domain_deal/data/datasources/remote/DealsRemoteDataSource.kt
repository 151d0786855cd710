/*
 * Fetches deals and sends opt-ins over Retrofit, turning each response into a Result of value or
 * CustomError. Each call builds a fresh service, checks connectivity, maps the raw Response
 * through toResult, then strips the wrapper: fetchDeals unwraps PojoResponse.response, optInDeals
 * passes the body through. Offline calls yield NoInternet without running the request.
 */
package net.wellavik.core.core_domain_deal.data.datasources.remote

import io.reactivex.Single
import java.net.HttpURLConnection
import net.wellavik.core.core_domain_deal.data.datasources.remote.model.RemoteDealsResponseEntity
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.PojoResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

internal class DealsRemoteDataSource(
    private val httpClient: HttpClient,
    private val apiUrl: String,
    private val networkManager: NetworkManager,
) : RemoteDealsDataSource {

    override fun fetchDeals(): Single<Result<RemoteDealsResponseEntity, CustomError>> {
        return withNetworkCheck(getService().fetchDeals())
            .map { it.toPojoFinalResult() }
    }

    override fun optInDeals(dealIds: List<Int>): Single<Result<Any, CustomError>> {
        return withNetworkCheck(getService().optInDeal(dealIds))
            .map { it.toFinalResult() }
    }

    private fun <T> withNetworkCheck(
        single: Single<Response<T>>,
    ): Single<Result<T, CustomError>> {
        // Connectivity is read when the Single is built, not when it is subscribed, so a late
        // subscribe still uses the earlier answer.
        return if (networkManager.isConnected()) {
            single.map { it.toResult() }
        } else {
            Single.just(Failure(NoInternet()))
        }
    }

    /**
     * A new service is created on each call from the client and base URL.
     */
    private fun getService(): DealsApi = httpClient.createService(DealsApi::class.java, apiUrl)

    private fun <T> Result<out T, CustomError>.toFinalResult(): Result<T, CustomError> {
        return when (this) {
            is Failure -> this
            is Success -> Success(this.value)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only the inner response field is kept; the PojoResponse wrapper is dropped.
     */
    private fun <T> Result<PojoResponse<T>, CustomError>.toPojoFinalResult(): Result<T, CustomError> {
        return when (this) {
            is Failure -> this
            is Success -> Success(this.value.response)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun <T> Response<T>.toResult(): Result<T, CustomError> {
        return if (isSuccessful) {
            val body = body()
            // A successful response with an empty body, e.g. 204, is reported as NotFound.
            if (body != null) Success(body) else Failure(NotFound())
        } else {
            // The cause is always created, its message taken from the error body's toString, which
            // is null when there is no error body.
            val cause: Throwable? = Throwable(this.errorBody()?.toString())
            val error = toCustomError(this.code(), cause)
            Failure(error)
        }
    }

    private fun toCustomError(code: Int, cause: Throwable?): CustomError {
        // Only 404, 401 and 400 get their own type; e.g. 500 or 403 falls to Unexpected.
        return when (code) {
            HttpURLConnection.HTTP_NOT_FOUND -> NotFound(cause = cause)
            HttpURLConnection.HTTP_UNAUTHORIZED -> Unauthorized(cause = cause)
            HttpURLConnection.HTTP_BAD_REQUEST -> BadRequest(cause = cause)
            else -> Unexpected(cause = cause)
        }
    }
}
