/*
 * Creates ReviewCardViewModel on demand from a use case and a tracking dependency resolved in the
 * requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.review.usecases.ReviewUseCases
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.review.viewmodels.ReviewCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The object keeps no state, so one instance can stand as the definition for every resolution.
 */
internal object ReviewCardViewModelFactory :
    Lambda<ReviewCardViewModel>(2),
    Function2<Scope, DefinitionParameters, ReviewCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ReviewCardViewModel {
        // Both get() calls resolve by parameter type; each type must be defined in the scope
        // before the card is built.
        return ReviewCardViewModel(
            useCase = scope.get(),
            tracking = scope.get(),
        )
    }
}
