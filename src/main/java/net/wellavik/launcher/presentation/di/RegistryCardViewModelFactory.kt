package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.registry.usecases.RegistryUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel.RegistryCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.scope.Scope

/**
 * An object with no fields, so one instance serves all calls. RegistryUseCase and TrackingBridge
 * come from the scope.
 */
internal object RegistryCardViewModelFactory :
    Lambda<RegistryCardViewModelImpl>(2),
    Function2<Scope, org.koin.core.parameter.a, RegistryCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: org.koin.core.parameter.a,
    ): RegistryCardViewModelImpl {
        // Named arguments make the lookup order independent of the constructor's parameter order.
        return RegistryCardViewModelImpl(
            registryUseCase = scope.e(RegistryUseCase::class, null, null),
            tracking = scope.e(TrackingBridge::class, null, null),
        )
    }
}
