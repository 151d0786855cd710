/*
 * Fetches the share countdown over HTTP and reports the outcome as a Result instead of thrown
 * errors. The service response becomes Success when the device is online or Failure(NoInternet)
 * otherwise, and then passes through rewrapResult.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.sharecountdown.RemoteShareCountdown
import net.wellavik.core.core_domain_user.data.services.ShareCountdownApi
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.PojoResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient

class RemoteUserDataSourceImpl(
    private val httpClient: HttpClient,
    private val coreApiUrl: Lazy<String>,
    private val networkManager: NetworkManager
) : RemoteUserDataSource, JsonConverter {
    /**
     * The base URL Lazy is resolved only here, on first use of the service, not at construction.
     */
    private val shareCountdownService: ShareCountdownApi by lazy {
        httpClient.createService(ShareCountdownApi::class.java, coreApiUrl.value)
    }

    override suspend fun getShareCountdown(): Result<RemoteShareCountdown, CustomError> =
        shareCountdownService.getShareCountdown().toResult().rewrapResult()

    private fun <T> PojoResponse<T>.toResult(): Result<T, CustomError> = if (networkManager.isOnline()) {
        Success(response)
    } else {
        Failure(NoInternet())
    }

    /**
     * Rebuilds a Success with the same value and returns a Failure unchanged, so the outcome
     * matches the input.
     */
    private fun <T> Result<T, CustomError>.rewrapResult(): Result<T, CustomError> = when (this) {
        is Success -> Success(this.value)
        is Failure -> this
    }
}
