/*
 * Produces a DressesCardViewModel whose fetch use case and tracking bridge are both looked up in
 * the requesting scope each time a new instance is needed.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.dresses.usecase.DressesFetchUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewmodel.DressesCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DressesCardViewModelFactory :
    Lambda<DressesCardViewModel>(2),
    Function2<Scope, DefinitionParameters, DressesCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): DressesCardViewModel {
        // Arguments are named, so reordering the view model's constructor parameters does not
        // silently swap the two resolved dependencies.
        return DressesCardViewModel(
            dressesFetchUseCase = scope.get(),
            trackingBridge = scope.get(),
        )
    }
}
