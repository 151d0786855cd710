/*
 * Exposes HomeScreenService to Koin directly, with no use case around it, as created by the shared
 * HttpClient for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.HomeScreenService
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

internal fun HomeScreenServiceDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<HomeScreenService> = {
    httpClient.createService(HomeScreenService::class.java, apiUrl.value)
}
