/*
 * Supplies Koin with a ShopUseCaseImpl wrapping the ShopService created by the shared HttpClient
 * for the API URL.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.ShopService
import net.wellavik.domain.homescreen.shop.usecase.ShopUseCaseImpl
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.definition.Definition

/**
 * Returns the implementation type; the module binds it as ShopUseCase.
 */
internal fun ShopUseCaseDefinition(
    httpClient: HttpClient,
    apiUrl: Lazy<String>,
): Definition<ShopUseCaseImpl> = {
    ShopUseCaseImpl(httpClient.createService(ShopService::class.java, apiUrl.value))
}
