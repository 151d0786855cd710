/*
 * Produces a HomescreenServiceH directly from the module block's service factory, using the
 * block's current base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.HomescreenServiceH
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Keeps the module block so the factory and URL come from one shared configuration.
 */
internal class HomescreenServiceProviderH(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<HomescreenServiceH>(2),
    Function2<Scope, DefinitionParameters, HomescreenServiceH> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): HomescreenServiceH {
        // The scope is never queried; the service is created with the interface class and the URL
        // value read now.
        return homeScreenModuleBlock.serviceFactory.createService(
            HomescreenServiceH::class.java,
            homeScreenModuleBlock.baseUrl.value,
        )
    }
}
