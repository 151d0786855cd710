/*
 * Builds a PendingViewModel whose first definition parameter is a no-argument callback, handed
 * straight to the view model. Use cases to fetch pending guests and to confirm or ignore a guest,
 * plus tracking, are resolved from the scope.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.confirmguest.ConfirmGuestUseCase
import net.wellavik.core.domain.guest.usecases.getpendingguestlist.GetPendingGuestListUseCase
import net.wellavik.core.domain.guest.usecases.ignoreguest.IgnoreGuestUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.pending.viewmodel.PendingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PendingViewModelDefinition : Function2<Scope, DefinitionParameters, PendingViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PendingViewModel {
        // First definition parameter
        val onDone: () -> Unit = params.component1()
        val getPending: GetPendingGuestListUseCase = scope.get()
        val confirmGuest: ConfirmGuestUseCase = scope.get()
        val ignoreGuest: IgnoreGuestUseCase = scope.get()
        val tracking: TrackingBridge = scope.get()
        // ignoreGuest is passed before confirmGuest to match the constructor, the reverse of the
        // order in which they are resolved above.
        return PendingViewModel(onDone, getPending, ignoreGuest, confirmGuest, tracking)
    }
}
