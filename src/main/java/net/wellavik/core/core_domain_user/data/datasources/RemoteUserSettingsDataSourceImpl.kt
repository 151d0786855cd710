/*
 * Wraps the remote user-settings API, building a UserSettingsApi service from the HTTP client and
 * base URL on every call and sending each request through it. Suspend operations that return a
 * body pass it through requireConnected, while those without one go through verifyResponse, which
 * throws NoInternet or an HTTP-code-based CustomError. The one Rx operation instead maps its
 * Single to a Result, so failures come back as Failure values rather than exceptions. All failing
 * statuses share the same mapping in toCustomError.
 */
package net.wellavik.core.core_domain_user.data.datasources

import io.reactivex.Single
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteSettings
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteUserSettingsCookies
import net.wellavik.core.core_domain_user.data.services.UserSettingsApi
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.DeactivateAccount
import net.wellavik.core.core_domain_user.domain.entities.settings.Email
import net.wellavik.core.core_domain_user.domain.entities.settings.Password
import net.wellavik.core.core_domain_user.domain.entities.settings.UnlinkAccount
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

class RemoteUserSettingsDataSourceImpl(
    private val httpClient: HttpClient,
    private val apiUrl: String,
    private val networkManager: NetworkManager
) : RemoteSettingsDataSource {

    override suspend fun getSettings(userId: String): RemoteSettings {
        // The request is made first; connectivity is checked only after it returns, and a
        // disconnected state then throws NoInternet instead of returning the body.
        val response = getService().getSettings(userId)
        return requireConnected(response)
    }

    override suspend fun updateCommunitySettings(
        userId: String,
        settings: CommunitySettings
    ) {
        val response = getService().updateCommunitySettings(userId, settings)
        verifyResponse(response)
    }

    override suspend fun getCookies(userId: String, email: String): RemoteUserSettingsCookies {
        // Sends the given email as an email update and returns that call's response body.
        val response = getService().updateEmail(userId, Email(email))
        return requireConnected(response)
    }

    override suspend fun getCookiesForSession(
        userId: String,
        password: String
    ): RemoteUserSettingsCookies {
        val response = getService().updatePassword(userId, Password(password))
        return requireConnected(response)
    }

    override suspend fun updateCookies(userId: String, password: String, reason: String) {
        // Reason and password travel together in one DeactivateAccount body; any non-successful
        // status throws.
        val response = getService().deactivateAccount(userId, DeactivateAccount(reason, password))
        verifyResponse(response)
    }

    override suspend fun updateSetting(userId: String, id: Int) {
        val response = getService().unlinkAccount(userId, UnlinkAccount(id))
        verifyResponse(response)
    }

    override fun getSettingsStream(userId: String, email: String): Single<Result<Any, CustomError>> {
        // Adds a linked account for the given email; outcomes arrive as Result values inside the
        // Single rather than as thrown errors.
        val responseSingle = getService().addLinkedAccount(userId, Email(email))
        return mapEmptyResponse(responseSingle)
    }

    private fun getService(): UserSettingsApi =
        httpClient.createService(UserSettingsApi::class.java, apiUrl)

    /**
     * Successful responses return silently; otherwise the error body text, if any, becomes the
     * message of the thrown error's cause.
     */
    private fun checkResponse(response: Response<Unit>) {
        if (!response.isSuccessful) {
            throw toCustomError(response.code(), Throwable(response.errorBody()?.string()))
        } else {
            return
        }
    }

    private fun <T> requireConnected(response: T): T {
        if (networkManager.isConnected()) return response
        throw NoInternet()
    }

    private fun mapEmptyResponse(
        responseSingle: Single<Response<Void>>
    ): Single<Result<Any, CustomError>> {
        // Connectivity is read once when the Single is built, not when it is subscribed, so a
        // Single created while offline always emits Failure(NoInternet).
        if (networkManager.isConnected()) {
            return responseSingle.map { response -> response.toResult() }
        }
        return Single.just(Failure(NoInternet()))
    }

    private fun verifyResponse(response: Response<Unit>) {
        if (networkManager.isConnected()) {
            checkResponse(response)
        } else {
            throw NoInternet()
        }
    }

    private fun Response<Void>.toResult(): Result<Any, CustomError> {
        // Any 2xx status yields Success(true), since a Void body carries no data.
        if (isSuccessful) return Success(true)
        return Failure(toCustomError(code(), Throwable(errorBody()?.string())))
    }

    private fun toCustomError(code: Int, throwable: Throwable): CustomError {
        // Only 400, 401 and 404 get specific errors; for example a 403 or 500 falls through to
        // Unexpected.
        return when (code) {
            400 -> BadRequest(cause = throwable)
            401 -> Unauthorized(cause = throwable)
            404 -> NotFound(cause = throwable)
            else -> Unexpected(cause = throwable)
        }
    }

}
