/*
 * Creates RegistryCardViewModelImpl from a registry use case and an analytics dependency found in
 * the requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.registry.usecases.RegistryUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel.RegistryCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * No fields are kept, so the single object serves every request and carries nothing between them.
 */
internal object RegistryCardViewModelFactory :
    Lambda<RegistryCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, RegistryCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): RegistryCardViewModelImpl {
        // Named arguments tie each get() to its parameter's type; a missing definition makes
        // creation fail here.
        return RegistryCardViewModelImpl(
            registryUseCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
