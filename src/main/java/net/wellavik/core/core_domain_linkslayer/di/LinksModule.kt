/*
 * Registers the links feature in a Koin module. It passes toolsApiUrl to the remote data source
 * and chains the use case to the repository and the repository to the data source through get().
 */
package net.wellavik.core.core_domain_linkslayer.di

import net.wellavik.core.core_domain_linkslayer.data.datasources.remote.LinksRemoteDataSource
import net.wellavik.core.core_domain_linkslayer.data.datasources.remote.LinksRemoteDataSourceImpl
import net.wellavik.core.core_domain_linkslayer.data.repositories.LinksRepositoryImpl
import net.wellavik.core.core_domain_linkslayer.repositories.LinksRepository
import net.wellavik.core.core_domain_linkslayer.usecases.LinksUseCase
import net.wellavik.core.core_domain_linkslayer.usecases.LinksUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createLinksModule(
    toolsApiUrl: String
): Module = module {
    single {
        LinksRemoteDataSourceImpl(
            httpClient = get(),
            toolsApiUrl = toolsApiUrl,
            networkManager = get()
        )
    } bind LinksRemoteDataSource::class
    single { LinksRepositoryImpl(get()) } bind LinksRepository::class
    // Unlike in the deals module, the use case here is a single, so every injection shares one
    // instance.
    single { LinksUseCaseImpl(get()) } bind LinksUseCase::class
}
