/*
 * One Retrofit GET for the tools-stats card's raw data, which ToolsStatsUseCase maps to an entity.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.ToolsStatsData
import retrofit2.http.GET

interface ToolsStatsService {
    @GET("home/tools-stats")
    fun getToolsStats(): Single<ToolsStatsData>
}
