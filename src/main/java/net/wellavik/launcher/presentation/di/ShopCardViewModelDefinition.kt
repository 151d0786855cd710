/*
 * Builds ShopCardViewModelImpl for Koin, with the shop use case and analytics helper taken from
 * the scope.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import org.koin.core.definition.Definition

internal val shopCardViewModelDefinition: Definition<ShopCardViewModelImpl> = {
    ShopCardViewModelImpl(
        shopUseCase = get(),
        analyticsUtils = get(),
    )
}
