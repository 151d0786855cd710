/*
 * Builds a DressesUseCase around a DressesService made by the module block's service factory,
 * rather than taking the service from the scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.DressesService
import net.wellavik.domain.homescreen.dresses.usecase.DressesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds the module block so that every invocation uses the same service factory and base URL
 * source.
 */
internal class DressesUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<DressesUseCase>(2),
    Function2<Scope, DefinitionParameters, DressesUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): DressesUseCase {
        return DressesUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                DressesService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
