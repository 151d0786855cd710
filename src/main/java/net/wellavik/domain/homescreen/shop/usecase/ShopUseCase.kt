/*
 * Contract for loading the shop card, implemented by ShopUseCaseImpl.
 */
package net.wellavik.domain.homescreen.shop.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.shop.ShopEntity

interface ShopUseCase {
    fun execute(): Single<ShopEntity>
}
