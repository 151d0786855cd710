/*
 * Declares the link check as a GET that sends the action as a query parameter and reads no body.
 */
package net.wellavik.core.core_domain_linkslayer.data.datasources.remote

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LinksApi {
    @GET("links/check")
    fun checkLink(@Query("action") action: String): Single<Response<Void>>
}
