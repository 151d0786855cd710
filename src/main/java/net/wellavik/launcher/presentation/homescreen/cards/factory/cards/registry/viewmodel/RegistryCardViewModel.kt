/*
 * Contract for the registry card: HomeScreenCard's card and state plus a get() that starts
 * loading.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel

import net.wellavik.domain.homescreen.registry.RegistryCardModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard

interface RegistryCardViewModel : HomeScreenCard<RegistryCardModel> {
    fun get()
}
