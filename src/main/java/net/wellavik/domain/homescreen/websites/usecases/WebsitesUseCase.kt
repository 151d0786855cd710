/*
 * Returns WebsitesService.getWebsite as is: there is no mapping, so the Single emits the service's
 * WebsiteModel or its error.
 */
package net.wellavik.domain.homescreen.websites.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.WebsitesService
import net.wellavik.domain.homescreen.websites.WebsiteModel

class WebsitesUseCase(private val service: WebsitesService) {
    fun execute(): Single<WebsiteModel> = service.getWebsite()
}
