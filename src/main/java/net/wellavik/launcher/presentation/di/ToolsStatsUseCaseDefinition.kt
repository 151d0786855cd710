/*
 * Supplies Koin with a ToolsStatsUseCase around a ToolsStatsService that the shared HttpClient
 * creates for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.ToolsStatsService
import net.wellavik.domain.homescreen.toolsstats.usecases.ToolsStatsUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * apiUrl is read only when Koin runs this lambda.
 */
internal fun ToolsStatsUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<ToolsStatsUseCase> = {

    ToolsStatsUseCase(
        httpClient.createService(ToolsStatsService::class.java, apiUrl.value)
    )

}
