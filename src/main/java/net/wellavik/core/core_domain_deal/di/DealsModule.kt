/*
 * Builds a Koin module for the deals feature. The use cases resolve the repository, the repository
 * resolves the remote data source, and that source takes the given apiUrl plus an HTTP client and
 * network manager from the container.
 */
package net.wellavik.core.core_domain_deal.di

import net.wellavik.core.core_domain_deal.data.datasources.remote.DealsRemoteDataSource
import net.wellavik.core.core_domain_deal.data.datasources.remote.RemoteDealsDataSource
import net.wellavik.core.core_domain_deal.data.repositories.DealsRepositoryImpl
import net.wellavik.core.core_domain_deal.domain.repositories.DealsRepository
import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsUseCase
import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsUseCaseImpl
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsUseCase
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createDealsModule(
    apiUrl: String
): Module = module {
    // The use cases are factories, so each injection gets a new instance. The repository and data
    // source are singles shared by all of them.
    factory { GetAllDealsUseCaseImpl(get()) } bind GetAllDealsUseCase::class
    factory { SubscribeDealsUseCaseImpl(get()) } bind SubscribeDealsUseCase::class
    single { DealsRepositoryImpl(get()) } bind DealsRepository::class
    single {
        DealsRemoteDataSource(
            httpClient = get(),
            apiUrl = apiUrl,
            networkManager = get()
        )
    } bind RemoteDealsDataSource::class
}
