/*
 * Builds a ShareWeddingUseCase around a ShareWeddingService that the module block's service
 * factory creates against the block's base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.ShareWeddingService
import net.wellavik.domain.homescreen.sharewedding.usecase.ShareWeddingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds the module block so the service factory and URL source stay fixed for this factory's
 * lifetime.
 */
internal class ShareWeddingUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<ShareWeddingUseCase>(2),
    Function2<Scope, DefinitionParameters, ShareWeddingUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ShareWeddingUseCase {
        // On each call a new service instance is requested, and the URL value is read at that
        // moment, not when the factory was created.
        return ShareWeddingUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                ShareWeddingService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
