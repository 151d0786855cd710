/*
 * Builds a ReviewUseCase backed by a ReviewService created through the module block's factory at
 * the block's base URL.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.homescreen.ReviewService
import net.wellavik.domain.homescreen.review.usecases.ReviewUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds the module block so factory and URL come from one configuration.
 */
internal class ReviewUseCaseFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<ReviewUseCase>(2),
    Function2<Scope, DefinitionParameters, ReviewUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ReviewUseCase {
        // A new service is created on each invoke, and the scope is never queried for it; the URL
        // is read at that moment.
        return ReviewUseCase(
            homeScreenModuleBlock.serviceFactory.createService(
                ReviewService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
        )
    }
}
