package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.libraries.base.classes.PojoResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ConciergeApi {
    /**
     * type is "user" or "anonymous" and id the user or device id; the state is left raw for the
     * caller's type.
     */
    @GET("concierge/status")
    fun getStatus(
        @Query("type") type: String,
        @Query("id") id: String,
        @Query("sessionId") sessionId: String?
    ): Single<Response<PojoResponse<JsonElement>>>
}
