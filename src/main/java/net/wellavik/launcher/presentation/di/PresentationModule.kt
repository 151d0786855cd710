package net.wellavik.launcher.presentation.di

import net.wellavik.data.network.service.homescreen.ProfileService
import net.wellavik.domain.homescreen.deals.usecase.GetDealsCountUseCase
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileSettingsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileStatusUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The presentation layer's Koin module: the home screen's services, use cases and card view
 * models, each service created against [baseUrl] when first resolved.
 */
object PresentationModule {
    fun getPresentationModule(httpClient: HttpClient, baseUrl: Lazy<String>): Module = module {
        single(definition = HomeScreenServiceDefinition(httpClient, baseUrl))
        single { GetDealsUseCase(get()) }
        single { GetDealsCountUseCase(get()) }
        single(definition = ContestUseCaseDefinition(httpClient, baseUrl))
        single(definition = RegistryUseCaseDefinition(httpClient, baseUrl))
        factory(definition = RewardCardViewModelFactory)
        factory(definition = RegistryCardViewModelFactory)
        single(definition = WebsitesUseCaseDefinition(httpClient, baseUrl))
        factory(definition = WebsitesCardViewModelFactory)
        single(definition = KeepSearchingVendorsUseCaseDefinition(httpClient, baseUrl))
        factory(definition = KeepSearchingVendorsCardViewModelFactory)
        single { httpClient.createService(ProfileService::class.java, baseUrl.value) }
        single { GetEditProfileUseCase(get()) }
        single { UpdateProfileUseCase(get()) }
        single { GetProfileSettingsUseCase(get()) }
        single { GetProfileStatusUseCase(get()) }
    }
}
