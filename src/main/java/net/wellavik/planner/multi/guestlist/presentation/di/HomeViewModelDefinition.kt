package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.addtabletoevent.AddTableToEventContract
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel.GuestListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeViewModelDefinition : Function2<Scope, DefinitionParameters, GuestListViewModel> {
    /**
     * Named arguments keep this call independent of the constructor's parameter order, unlike the
     * positional calls in the other definitions. preferencesKeySuffix is its only nullable input
     * (none reads as "").
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GuestListViewModel = GuestListViewModel(
        // First definition parameter
        preferencesKeySuffix = params.component1<String?>().orEmpty(),
        getAllGuestsUC = scope.get<GetAllGuestsUseCase>(),
        preferenceProvider = scope.get<PreferencesStore>(),
        moveGuestToGroupUC = scope.get<MoveGuestToGroupUseCase>(),
        getEmailConfirmationUC = scope.get<GetEmailConfirmationUseCase>(),
        addTableToEventUC = scope.get<AddTableToEventContract>(),
        analyticsUtils = scope.get<TrackingBridge>()
    )
}
