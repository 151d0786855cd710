/*
 * Declares one suspending Retrofit GET that fetches the share-countdown data wrapped in
 * PojoResponse, visible only inside its module.
 */
package net.wellavik.core.core_domain_user.data.services

import net.wellavik.core.core_domain_user.data.entities.sharecountdown.RemoteShareCountdown
import net.wellavik.libraries.base.classes.PojoResponse
import retrofit2.http.GET

internal interface ShareCountdownApi {
    @GET("tools/main/shareCountdown")
    suspend fun getShareCountdown(): PojoResponse<RemoteShareCountdown>
}
