/*
 * Checks a link action against the tools API and reduces the HTTP response to a Result of Boolean.
 * Each call builds a new service from the injected client and then checks connectivity. Offline,
 * the request Single is replaced by an immediate NoInternet failure.
 */
package net.wellavik.core.core_domain_linkslayer.data.datasources.remote

import io.reactivex.Single
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

class LinksRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val toolsApiUrl: String,
    private val networkManager: NetworkManager
) : LinksRemoteDataSource {

    override fun checkLink(action: String): Single<Result<Boolean, CustomError>> =
        createApi().checkLink(action).mapWithNetworkCheck()

    private fun createApi(): LinksApi = httpClient.createService(
        service = LinksApi::class.java,
        baseUrl = toolsApiUrl
    )

    private fun Single<Response<Void>>.mapWithNetworkCheck(): Single<Result<Boolean, CustomError>> =
        if (networkManager.isOnline()) {
            this.map { response -> response.toResult() }
        } else {
            Single.just(Failure(NoInternet()))
        }

    private fun Response<Void>.toResult(): Result<Boolean, CustomError> =
        if (isSuccessful) {
            Success(true)
        } else {
            // Any unsuccessful status becomes Unexpected. Its cause message is the error body's
            // toString, or null when there is no body.
            Failure(Unexpected(cause = Throwable(this.errorBody()?.toString())))
        }
}
