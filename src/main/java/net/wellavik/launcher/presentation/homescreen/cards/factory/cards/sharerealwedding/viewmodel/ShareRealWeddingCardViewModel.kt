/*
 * Contract for the share-your-real-wedding card: HomeScreenCard's card and state for a
 * ShareRealWeddingEntity, plus get() to load it.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel

import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard

interface ShareRealWeddingCardViewModel : HomeScreenCard<ShareRealWeddingEntity> {
    fun get()
}
