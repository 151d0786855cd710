/*
 * Declares the legacy device endpoints as Retrofit suspend calls. Each posts its arguments as
 * form-encoded fields and returns nothing, so a call has succeeded only if it returns without
 * throwing.
 */
package net.wellavik.core.core_domain_auth.data.datasources.legacy

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app-users device calls. Each throws on a failed request; callers run them in a coroutine
 * and only log the outcome.
 */
interface LegacyAuthService {

    @FormUrlEncoded
    @POST("devices/register")
    suspend fun registerDevice(
        @Field("token") token: String,
        @Field("appVersion") appVersion: String,
        @Field("deviceId") deviceId: String
    )

    @FormUrlEncoded
    @POST("devices/heartbeat")
    suspend fun sendHeartbeat(@Field("token") token: String, @Field("appVersion") appVersion: String)

    /**
     * userId travels as its decimal text, since every form field is sent as a string.
     */
    @FormUrlEncoded
    @POST("devices/bind")
    suspend fun bindUser(@Field("userId") userId: Int, @Field("token") token: String)

    @FormUrlEncoded
    @POST("devices/unbind")
    suspend fun unbindUser(@Field("token") token: String)

    /**
     * token and idCustomUser may be null, and Retrofit leaves a null field out of the form body
     * instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("devices/session")
    suspend fun trackAppSession(
        @Field("token") token: String?,
        @Field("appVersion") appVersion: String,
        @Field("idCustomUser") idCustomUser: String?,
        @Field("sessionSent") sessionSent: Boolean,
        @Field("os") os: String,
        @Field("osVersion") osVersion: String,
        @Field("manufacturer") manufacturer: String,
        @Field("model") model: String,
        @Field("userId") userId: Int,
        @Field("start") start: Long,
        @Field("end") end: Long
    )
}
