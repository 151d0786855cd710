/*
 * Creates WebsitesCardViewModelImpl from a websites use case and an analytics dependency resolved
 * in the requesting scope.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.websites.usecases.WebsitesUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Keeps no fields, so this single object serves every resolution and carries nothing between them.
 */
internal object WebsitesCardViewModelFactory :
    Lambda<WebsitesCardViewModelImpl>(2),
    Function2<Scope, DefinitionParameters, WebsitesCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): WebsitesCardViewModelImpl {
        // Named arguments tie each get() to its parameter's type; a missing definition fails here
        // when the card is built.
        return WebsitesCardViewModelImpl(
            useCase = scope.get(),
            analyticsUtils = scope.get(),
        )
    }
}
