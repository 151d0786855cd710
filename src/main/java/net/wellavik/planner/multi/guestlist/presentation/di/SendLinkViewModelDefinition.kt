/*
 * Creates a SendLinkViewModel from the share-screen tracking-info use case and the tracking
 * bridge, both resolved from the scope.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen.GetTrackingInfoForShareScreenUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.sendlink.viewmodel.SendLinkViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendLinkViewModelDefinition : Function2<Scope, DefinitionParameters, SendLinkViewModel> {
    /**
     * This definition reads no definition parameters, so anything the caller passes in params is
     * ignored.
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): SendLinkViewModel {
        // Each invocation asks the scope afresh for both dependencies.
        return SendLinkViewModel(
            scope.get<GetTrackingInfoForShareScreenUseCase>(),
            scope.get<TrackingBridge>()
        )
    }
}
