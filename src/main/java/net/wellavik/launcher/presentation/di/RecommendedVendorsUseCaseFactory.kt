/*
 * Wraps a RecommendedVendorsService, created through the module block's service factory against
 * its base URL, in a RecommendedVendorsUseCase.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.RecommendedVendorsService
import net.wellavik.domain.homescreen.recommendedvendors.usecase.RecommendedVendorsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds the module block so that the service factory and base URL source stay the same across
 * invocations.
 */
internal class RecommendedVendorsUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<RecommendedVendorsUseCase>(2),
    Function2<Scope, DefinitionParameters, RecommendedVendorsUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): RecommendedVendorsUseCase {
        // A new service is requested from the factory on each call, and baseUrl.value is read at
        // that time rather than when this factory was constructed.
        return RecommendedVendorsUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                RecommendedVendorsService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
