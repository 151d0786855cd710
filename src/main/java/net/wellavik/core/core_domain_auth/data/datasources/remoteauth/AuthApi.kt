/*
 * Declares the onboarding server's account endpoints as RxJava Singles of the raw Retrofit
 * Response. An HTTP error status therefore arrives as data, not as an error of the Single, and the
 * caller reads the status and the body itself.
 */
package net.wellavik.core.core_domain_auth.data.datasources.remoteauth

import com.google.gson.JsonElement
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface AuthApi {

    /**
     * Multipart lets a profile image travel beside the text fields, and Retrofit omits a null
     * avatar part, so the request then holds text parts only.
     */
    @Multipart
    @POST("auth/register")
    fun register(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part avatar: MultipartBody.Part?
    ): Single<Response<JsonElement>>

    @FormUrlEncoded
    @POST("auth/register/validate")
    fun validateRegistration(@FieldMap fields: Map<String, String>): Single<Response<Unit>>

    @FormUrlEncoded
    @POST("auth/email/validate")
    fun validateEmail(@Field("email") email: String): Single<Response<Unit>>

    @FormUrlEncoded
    @POST("auth/login")
    fun login(@FieldMap fields: Map<String, String>): Single<Response<JsonElement>>

    @FormUrlEncoded
    @POST("auth/password/recover")
    fun recoverPassword(@Field("email") email: String): Single<Response<Unit>>
}
