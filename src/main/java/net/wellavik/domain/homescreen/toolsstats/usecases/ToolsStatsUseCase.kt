/*
 * Fetches the raw tools-stats data from ToolsStatsService and maps it with
 * ToolsStatsEntityFunction into a ToolsStatsEntity.
 */
package net.wellavik.domain.homescreen.toolsstats.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ToolsStatsService
import net.wellavik.domain.homescreen.toolsstats.ToolsStatsEntity

class ToolsStatsUseCase(private val service: ToolsStatsService) {
    fun execute(): Single<ToolsStatsEntity> = service.getToolsStats().map(ToolsStatsEntityFunction)
}
