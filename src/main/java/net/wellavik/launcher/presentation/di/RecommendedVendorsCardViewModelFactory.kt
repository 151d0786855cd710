/*
 * Builds RecommendedVendorsCardViewModelImpl on demand, taking its use case and analytics
 * dependency from the requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.recommendedvendors.usecase.GetRecommendedVendorsUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel.RecommendedVendorsCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object implementing Function2, usable directly wherever a two-argument definition
 * block over Scope and DefinitionParameters is expected.
 */
internal object RecommendedVendorsCardViewModelFactory :
    Lambda<RecommendedVendorsCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, RecommendedVendorsCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): RecommendedVendorsCardViewModelImpl {
        // Each get() infers its target from the named parameter's type; a missing definition for
        // either one surfaces as a failure when the card is requested.
        return RecommendedVendorsCardViewModelImpl(
            getUseCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
