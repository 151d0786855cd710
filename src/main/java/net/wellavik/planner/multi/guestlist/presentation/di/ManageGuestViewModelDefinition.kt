/*
 * Creates a ManageGuestViewModel from four nullable ids given as definition parameters, plus guest
 * form, save, search, unlink and delete use cases and tracking taken from the scope. Dependencies
 * are first resolved into locals, then passed to the constructor in its own order.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestUseCase
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestUseCase
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestUseCase
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestContract
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.viewmodel.ManageGuestViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ManageGuestViewModelDefinition : Function2<Scope, DefinitionParameters, ManageGuestViewModel> {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ManageGuestViewModel {
        // First to fourth definition parameters
        val editGuestId: Int? = params.component1()
        // Parameters are read strictly by position, so the caller's parametersOf call must list
        // editGuestId, initialEventId, initialListId and initialGroupId in exactly this order. Any
        // of them may be null.
        val initialEventId: Int? = params.component2()
        val initialListId: Int? = params.component3()
        val initialGroupId: Int? = params.component4()
        val getNewGuestFormInfoUseCase: GetNewGuestFormInfoUseCase = scope.get()
        val saveGuestUseCase: SaveGuestUseCase = scope.get()
        val searchGuestUseCase: SearchGuestUseCase = scope.get()
        val unlinkRelatedGuestUseCase: UnlinkRelatedGuestContract = scope.get()
        val deleteGuestUseCase: DeleteGuestUseCase = scope.get()

        // The use cases go in constructor order, which differs from the resolution order above:
        // save comes last, after search, unlink and delete.
        return ManageGuestViewModel(
            editGuestId,
            initialEventId,
            initialListId,
            initialGroupId,
            getNewGuestFormInfoUseCase,
            searchGuestUseCase,
            unlinkRelatedGuestUseCase,
            deleteGuestUseCase,
            saveGuestUseCase,
            scope.get<TrackingBridge>()
        )
    }
}
