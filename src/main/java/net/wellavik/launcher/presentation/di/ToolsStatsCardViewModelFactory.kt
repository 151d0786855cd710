/*
 * Creates ToolsStatsCardViewModel from a stats use case and a tracking dependency looked up in the
 * requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.toolsstats.usecases.ToolsStatsUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.toolsstats.viewmodel.ToolsStatsCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object usable as a two-argument definition block for every resolution of this view
 * model.
 */
internal object ToolsStatsCardViewModelFactory :
    Lambda<ToolsStatsCardViewModel>(2),
    Function2<Scope, DefinitionParameters, ToolsStatsCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ToolsStatsCardViewModel {
        // Each get() resolves by the named parameter's type, so the scope must define both before
        // the card is requested.
        return ToolsStatsCardViewModel(
            postPointsUseCase = scope.get(),
            tracking = scope.get(),
        )
    }
}
