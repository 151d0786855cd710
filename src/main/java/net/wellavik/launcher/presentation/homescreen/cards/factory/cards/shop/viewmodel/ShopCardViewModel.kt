/*
 * Contract for the shop card: HomeScreenCard over a ShopEntity, with a get() that starts the load.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel

import net.wellavik.domain.homescreen.shop.ShopEntity
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard

interface ShopCardViewModel : HomeScreenCard<ShopEntity> {
    fun get()
}
