/*
 * An invokable wrapper, so that callers write registryUseCase(); it loads the registry card from
 * RegistryService and returns it unchanged.
 */
package net.wellavik.domain.homescreen.registry.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.RegistryService
import net.wellavik.domain.homescreen.registry.RegistryCardModel

class RegistryUseCase(private val service: RegistryService) {
    operator fun invoke(): Single<RegistryCardModel> = service.getRegistryCard()
}
