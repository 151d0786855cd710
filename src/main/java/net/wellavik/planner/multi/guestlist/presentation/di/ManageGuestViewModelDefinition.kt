package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestUseCase
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestUseCase
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestUseCase
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestContract
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.viewmodel.ManageGuestViewModel
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

internal object ManageGuestViewModelDefinition : Function2<Scope, a, ManageGuestViewModel> {
    override fun invoke(
        scope: Scope,
        params: a
    ): ManageGuestViewModel {
        // First to fourth definition parameters
        val editGuestId: Int? = params.a()
        // The first to fourth definition parameters are all nullable Int, so passing them out of
        // order still compiles but hands over the wrong id.
        val initialEventId: Int? = params.b()
        val initialListId: Int? = params.c()
        val initialGroupId: Int? = params.d()
        val getNewGuestFormInfoUseCase: GetNewGuestFormInfoUseCase = scope.get()
        val saveGuestUseCase: SaveGuestUseCase = scope.get()
        val searchGuestUseCase: SearchGuestUseCase = scope.get()
        val unlinkRelatedGuestUseCase: UnlinkRelatedGuestContract = scope.get()
        val deleteGuestUseCase: DeleteGuestUseCase = scope.get()

        // This call is positional. The use cases go in as form info, search, unlink, delete, save,
        // which differs from the order they are resolved above.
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
