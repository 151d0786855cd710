/*
 * Supplies Koin with a RegistryUseCase around a RegistryService that the shared HttpClient creates
 * for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.RegistryService
import net.wellavik.domain.homescreen.registry.usecases.RegistryUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * The URL is read when Koin runs this lambda.
 */
internal fun RegistryUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<RegistryUseCase> = {

    RegistryUseCase(
        httpClient.createService(RegistryService::class.java, apiUrl.value)
    )

}
