/*
 * Supplies Koin with a KeepSearchingVendorsUseCase whose one dependency is the
 * KeepSearchingVendorsService created by the shared HttpClient.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.KeepSearchingVendorsService
import net.wellavik.domain.homescreen.keepsearchingvendors.usecase.KeepSearchingVendorsUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * Nothing is created here; the service is built and apiUrl is read only when Koin runs the
 * returned lambda.
 */
internal fun KeepSearchingVendorsUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<KeepSearchingVendorsUseCase> = {

    KeepSearchingVendorsUseCase(
        httpClient.createService(
            KeepSearchingVendorsService::class.java,
            apiUrl.value
        )
    )

}
