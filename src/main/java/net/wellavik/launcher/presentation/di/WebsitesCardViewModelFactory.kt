package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.websites.usecases.WebsitesUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.scope.Scope

/**
 * Stateless object, so one instance serves every call. WebsitesUseCase and TrackingBridge come
 * from the scope given to invoke.
 */
internal object WebsitesCardViewModelFactory :
    Lambda<WebsitesCardViewModelImpl>(2),
    Function2<Scope, org.koin.core.parameter.a, WebsitesCardViewModelImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: org.koin.core.parameter.a,
    ): WebsitesCardViewModelImpl {
        // The second invoke argument is ignored.
        return WebsitesCardViewModelImpl(
            websitesUseCase = scope.e(WebsitesUseCase::class, null, null),
            tracking = scope.e(TrackingBridge::class, null, null),
        )
    }
}
