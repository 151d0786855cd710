/*
 * Creates KeepSearchingVendorsCardViewModelImpl on each request from a use case and an analytics
 * dependency, both resolved in the requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.keepsearchingvendors.usecase.KeepSearchingVendorsUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object implementing Function2, so it can stand wherever a two-argument definition
 * block over Scope and DefinitionParameters is expected.
 */
internal object KeepSearchingVendorsCardViewModelFactory :
    Lambda<KeepSearchingVendorsCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, KeepSearchingVendorsCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): KeepSearchingVendorsCardViewModelImpl {
        // Each get() infers its type from the named parameter; if either dependency lacks a
        // definition, creating the card throws at this point.
        return KeepSearchingVendorsCardViewModelImpl(
            useCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
