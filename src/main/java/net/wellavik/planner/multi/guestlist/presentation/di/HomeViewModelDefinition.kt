package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel.GuestListViewModel
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

internal object HomeViewModelDefinition : Function2<Scope, a, GuestListViewModel> {
    /**
     * Named arguments keep this call independent of the constructor's parameter order, unlike the
     * positional calls in the other definitions. guestListCode is its only nullable input.
     */
    override fun invoke(scope: Scope, params: a): GuestListViewModel = GuestListViewModel(
        // First definition parameter
        guestListCode = params.a<String?>(),
        getAllGuests = scope.get<GetAllGuestsUseCase>(),
        preferencesStore = scope.get<PreferencesStore>(),
        moveGuestToGroupUseCase = scope.get<MoveGuestToGroupUseCase>(),
        getEmailConfirmation = scope.get<GetEmailConfirmationUseCase>(),
        tracking = scope.get<TrackingBridge>()
    )
}
