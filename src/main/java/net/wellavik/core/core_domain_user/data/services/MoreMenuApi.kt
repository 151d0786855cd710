/*
 * Declares one Retrofit GET for the more-menu payload, always sent with fixed query values and
 * wrapped in LegacyResult.
 */
package net.wellavik.core.core_domain_user.data.services

import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenu
import net.wellavik.planner.lib.legacy.entities.LegacyResult
import retrofit2.http.GET

interface MoreMenuApi {

    @GET("auth/appMenuUser.php?platform=2&dressSubmenu=1")
    suspend fun getMoreMenu(): LegacyResult<MoreMenu>
}
