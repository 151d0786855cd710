/*
 * Produces a HomescreenServiceQ from the module block's service factory, pointed at the block's
 * current base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.HomescreenServiceQ
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Keeps the module block so the factory and URL come from one shared configuration.
 */
internal class HomescreenServiceProviderQ(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<HomescreenServiceQ>(2),
    Function2<Scope, DefinitionParameters, HomescreenServiceQ> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): HomescreenServiceQ {
        // The scope is never queried; the interface class and the URL read at this moment decide
        // the created service.
        return homeScreenModuleBlock.serviceFactory.createService(
            HomescreenServiceQ::class.java,
            homeScreenModuleBlock.baseUrl.value,
        )
    }
}
