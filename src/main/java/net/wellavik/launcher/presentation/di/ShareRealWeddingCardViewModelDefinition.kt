/*
 * Builds ShareRealWeddingCardViewModelImpl for Koin, taking its use case and analytics helper from
 * the current scope by their parameter types.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel.ShareRealWeddingCardViewModelImpl
import org.koin.core.definition.Definition

internal val shareRealWeddingCardViewModelDefinition: Definition<ShareRealWeddingCardViewModelImpl> = {
    ShareRealWeddingCardViewModelImpl(
        shareRealWeddingUseCase = get(),
        analyticsUtils = get(),
    )
}
