/*
 * Carries out the repository's account calls against the onboarding server. Each method turns its
 * input into request fields, sends it through the AuthApi, and maps the Response to a Result. Both
 * the connectivity check and the building of the request's Single happen when a method is called,
 * not when the Single is subscribed. Statuses 400, 401 and 404 get their own error types, and
 * every other failure is Unexpected.
 */
package net.wellavik.core.core_domain_auth.data.datasources.remoteauth

import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Single
import java.net.HttpURLConnection
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Inputs travel as their non-null fields, named as in the input classes.
 */
class RemoteAuthDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val networkManager: NetworkManager
) : RemoteAuthDataSource {

    /**
     * The service is created on the first request and reused by every later call.
     */
    private val api by lazy { httpClient.createService(AuthApi::class.java, baseUrl) }

    override fun registerUser(input: RegisterUserInput): Single<Result<JsonElement, CustomError>> = call {
        // Without a file, the avatar is null and only text parts are sent. With one, the part
        // keeps the file's own name and is declared as any image type.
        val avatar = input.profileImageFile?.let {
            MultipartBody.Part.createFormData("avatar", it.name, it.asRequestBody("image/*".toMediaType()))
        }
        // Each field becomes a form text body. Gson skips the @Transient file and any null fields,
        // so for example adults = 2 is sent as "2" and termsAndPrivacy = true as "true".
        api.register(input.toFields().mapValues { it.value.toRequestBody(MultipartBody.FORM) }, avatar)
    }

    override fun validateUserRegistration(input: ValidateUserRegistrationInput) = call {
        api.validateRegistration(input.toFields())
    }

    override fun validateEmail(email: String) = call { api.validateEmail(email) }

    override fun authenticateUser(input: AuthenticateUserInput) = call { api.login(input.toFields()) }

    override fun recoverPassword(email: String) = call { api.recoverPassword(email) }

    private fun Any.toFields(): Map<String, String> =
        Gson().toJsonTree(this).asJsonObject.entrySet().associate { it.key to it.value.asString }

    /**
     * Offline, nothing is sent and NoInternet is emitted.
     */
    private fun <T : Any> call(request: () -> Single<Response<T>>): Single<Result<T, CustomError>> =
        if (networkManager.isConnected()) request().map { it.toResult() } else Single.just(Failure(NoInternet()))

    /**
     * A Success needs both a 2xx status and a non-null body. Otherwise the status picks the error
     * type: 401 gives Unauthorized, and 500 gives Unexpected.
     */
    private fun <T : Any> Response<T>.toResult(): Result<T, CustomError> {
        val body = body()
        if (isSuccessful && body != null) return Success(body)
        // The error body's text, or null when there is none, becomes the cause's message. An
        // OkHttp body can be read only once.
        val cause = Throwable(errorBody()?.string())
        return Failure(
            when (code()) {
                HttpURLConnection.HTTP_BAD_REQUEST -> BadRequest(cause)
                HttpURLConnection.HTTP_UNAUTHORIZED -> Unauthorized(cause)
                HttpURLConnection.HTTP_NOT_FOUND -> NotFound(cause)
                else -> Unexpected(cause)
            }
        )
    }
}
