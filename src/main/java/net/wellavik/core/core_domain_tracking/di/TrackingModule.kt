/*
 * Builds the Koin module for tracking from the two base URLs passed in by the caller. The
 * repository and the experiment use case are singletons, while the internal tracking use case is
 * created anew on each request through factory.
 */
package net.wellavik.core.core_domain_tracking.di

import net.wellavik.core.core_domain_tracking.data.datasources.remotetracking.RemoteTrackingDataSourceImpl
import net.wellavik.core.core_domain_tracking.data.repositories.TrackingRepositoryImpl
import net.wellavik.core.core_domain_tracking.domain.repositories.TrackingRepository
import net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking.SendInternalTrackingUseCase
import net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking.SendInternalTrackingUseCaseImpl
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCaseImpl
import org.koin.dsl.bind
import org.koin.dsl.module

fun createTrackingModule(
    coreApiUrl: String,
    rootUrl: String,
) = module {
    // The data source is constructed inline, so it is not registered on its own. Its HttpClient
    // and NetworkManager come from get() and must be provided by another loaded module.
    single { TrackingRepositoryImpl(RemoteTrackingDataSourceImpl(get(), coreApiUrl, rootUrl, get())) } bind TrackingRepository::class
    single { TrackExperimentInfoUseCaseImpl(get()) } bind TrackExperimentInfoUseCase::class
    factory { SendInternalTrackingUseCaseImpl(get()) } bind SendInternalTrackingUseCase::class
}
