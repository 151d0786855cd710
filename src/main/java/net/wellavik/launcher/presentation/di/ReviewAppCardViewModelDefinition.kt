/*
 * Builds ReviewAppViewModel for Koin, resolving its use case and analytics helper from the current
 * scope.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel.ReviewAppViewModel
import org.koin.core.definition.Definition

internal val reviewAppCardViewModelDefinition: Definition<ReviewAppViewModel> = {
    ReviewAppViewModel(
        useCase = get(),
        analyticsUtils = get(),
    )
}
