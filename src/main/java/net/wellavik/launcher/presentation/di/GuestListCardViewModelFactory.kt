/*
 * Creates GuestListCardViewModelImpl from scope dependencies, filling its analyticsUtils slot from
 * the scope by that parameter's type.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.guestlist.usecase.GuestListUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel.GuestListCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object, so one shared instance can be handed to the container for every request of
 * this view model.
 */
internal object GuestListCardViewModelFactory :
    Lambda<GuestListCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, GuestListCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GuestListCardViewModelImpl {
        // Each get() resolves from the current scope; a missing use case or analytics type throws
        // when the card is built.
        return GuestListCardViewModelImpl(
            useCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
