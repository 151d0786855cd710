/*
 * Builds the reward card's view model from a contest use case and an analytics dependency resolved
 * in the requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.contest.usecase.ContestUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewmodel.RewardCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewmodel.RewardCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Typed by the RewardCardViewModel interface rather than the implementation, so code using this
 * function as a definition sees only the interface.
 */
internal object RewardCardViewModelFactory :
    Lambda<RewardCardViewModel>(2),
    Function2<Scope, DefinitionParameters, RewardCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): RewardCardViewModel {
        // The implementation class is constructed here but returned as the interface, so a request
        // for RewardCardViewModelImpl itself does not match this function's declared type.
        return RewardCardViewModelImpl(
            contestUseCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
