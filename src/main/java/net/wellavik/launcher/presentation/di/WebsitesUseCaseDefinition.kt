/*
 * Supplies Koin with a WebsitesUseCase around a WebsitesService that the shared HttpClient creates
 * for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.WebsitesService
import net.wellavik.domain.homescreen.websites.usecases.WebsitesUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * The URL is read only when Koin runs this lambda.
 */
internal fun WebsitesUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<WebsitesUseCase> = {

    WebsitesUseCase(
        httpClient.createService(WebsitesService::class.java, apiUrl.value)
    )

}
