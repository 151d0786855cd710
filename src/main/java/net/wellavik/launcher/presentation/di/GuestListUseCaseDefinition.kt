/*
 * Supplies Koin with a GuestListUseCase built around the GuestListService that the given
 * HttpClient creates for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.GuestListService
import net.wellavik.domain.homescreen.guestlist.usecase.GuestListUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * apiUrl.value is read inside the lambda, at first creation.
 */
internal fun GuestListUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<GuestListUseCase> = {

    GuestListUseCase(
        httpClient.createService(GuestListService::class.java, apiUrl.value)
    )

}
