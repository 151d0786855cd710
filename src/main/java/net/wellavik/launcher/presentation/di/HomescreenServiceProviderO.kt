/*
 * Produces a HomescreenServiceO through the module block's service factory with the block's
 * current base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.HomescreenServiceO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Keeps the module block so the factory and URL come from one shared configuration.
 */
internal class HomescreenServiceProviderO(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<HomescreenServiceO>(2),
    Function2<Scope, DefinitionParameters, HomescreenServiceO> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): HomescreenServiceO {
        // The scope is never queried; the interface class and the URL read at this moment decide
        // the created service.
        return homeScreenModuleBlock.serviceFactory.createService(
            HomescreenServiceO::class.java,
            homeScreenModuleBlock.baseUrl.value,
        )
    }
}
