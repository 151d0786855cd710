/*
 * Builds a ReviewAppUseCase2 around a ReviewAppService that the module block's service factory
 * creates against the block's base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.ReviewAppService
import net.wellavik.domain.homescreen.reviewapp.usecase.ReviewAppUseCase2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds the module block so the service factory and URL source are shared by all calls.
 */
internal class ReviewAppUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<ReviewAppUseCase2>(2),
    Function2<Scope, DefinitionParameters, ReviewAppUseCase2> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ReviewAppUseCase2 {
        // Every invoke asks the factory for a new service and reads the base URL value at that
        // moment, so a later URL change affects later instances only.
        return ReviewAppUseCase2(
            homeScreenModuleBlock.serviceFactory.createService(
                ReviewAppService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
