/*
 * Creates GuestsAppCardViewModelImpl from a use case and an analytics dependency resolved from the
 * requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.guest.usecase.GetGuestsUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel.GuestsAppCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Keeps no fields, so the same object can act as the definition block wherever this view model is
 * registered.
 */
internal object GuestsAppCardViewModelFactory :
    Lambda<GuestsAppCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, GuestsAppCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GuestsAppCardViewModelImpl {
        // Both dependencies are looked up by the expected parameter type, so the scope must define
        // each one before this runs.
        return GuestsAppCardViewModelImpl(
            useCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
