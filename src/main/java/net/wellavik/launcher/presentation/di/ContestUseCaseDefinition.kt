/*
 * Wires ContestUseCase for Koin by wrapping the ContestService that the shared HttpClient creates
 * for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.ContestService
import net.wellavik.domain.homescreen.contest.usecase.ContestUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * The URL is read only when Koin runs the returned lambda.
 */
internal fun ContestUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<ContestUseCase> = {

    ContestUseCase(
        httpClient.createService(ContestService::class.java, apiUrl.value)
    )

}
