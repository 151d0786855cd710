/*
 * One Retrofit GET that loads the registry card, delivered once through a Single.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.registry.RegistryCardModel
import retrofit2.http.GET

interface RegistryService {
    @GET("home/registry")
    fun getRegistryCard(): Single<RegistryCardModel>
}
