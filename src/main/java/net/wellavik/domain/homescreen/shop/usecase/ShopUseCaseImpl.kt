/*
 * Fetches the raw shop data from ShopService and maps it with ShopEntityFunction into a
 * ShopEntity.
 */
package net.wellavik.domain.homescreen.shop.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ShopService
import net.wellavik.domain.homescreen.shop.ShopEntity

class ShopUseCaseImpl(private val service: ShopService) : ShopUseCase {
    override fun execute(): Single<ShopEntity> = service.getShop().map(ShopEntityFunction)
}
