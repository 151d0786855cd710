/*
 * Builds a HomescreenMainUseCase from a MainService made by the module block's factory and a newly
 * constructed MainParams.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.MainService
import net.wellavik.domain.homescreen.main.MainParams
import net.wellavik.domain.homescreen.main.usecases.HomescreenMainUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Takes the module block so the service factory and base URL follow its configuration.
 */
internal class MainUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<HomescreenMainUseCase>(2),
    Function2<Scope, DefinitionParameters, HomescreenMainUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): HomescreenMainUseCase {
        // Both arguments are positional, so their order must match HomescreenMainUseCase's
        // constructor; each invoke creates a fresh MainParams instead of reusing one.
        return HomescreenMainUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                MainService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
            MainParams(),
        )
    }
}
