/*
 * Builds a GuestUseCase backed by a GuestService created through the module block's factory
 * against its base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.GuestService
import net.wellavik.domain.homescreen.guest.usecase.GuestUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Instance-based rather than an object because it needs the module block passed in at
 * construction.
 */
internal class GuestUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<GuestUseCase>(2),
    Function2<Scope, DefinitionParameters, GuestUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GuestUseCase {
        return GuestUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                GuestService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
