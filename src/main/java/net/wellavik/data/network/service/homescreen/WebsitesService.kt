/*
 * One Retrofit GET for the website card, parsed straight into the domain WebsiteModel.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.websites.WebsiteModel
import retrofit2.http.GET

interface WebsitesService {
    @GET("home/website")
    fun getWebsite(): Single<WebsiteModel>
}
