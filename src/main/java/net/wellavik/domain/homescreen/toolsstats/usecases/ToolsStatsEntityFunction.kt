/*
 * Wraps the tools-stats mapping as an RxJava Function, so a stream of ToolsStatsData can be mapped
 * to ToolsStatsEntity by delegating to toEntity.
 */
package net.wellavik.domain.homescreen.toolsstats.usecases

import io.reactivex.functions.Function
import net.wellavik.data.network.models.homescreen.ToolsStatsData
import net.wellavik.domain.homescreen.toolsstats.ToolsStatsEntity
import net.wellavik.domain.homescreen.toolsstats.toEntity

object ToolsStatsEntityFunction : Function<ToolsStatsData, ToolsStatsEntity> {
    override fun apply(data: ToolsStatsData): ToolsStatsEntity {
        return data.toEntity()
    }
}
