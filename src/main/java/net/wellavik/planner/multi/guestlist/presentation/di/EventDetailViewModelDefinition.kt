/*
 * Creates the EventDetailViewModel for one event. It pairs the caller-supplied event id, read as
 * an Int from the first definition parameter, with use cases for loading the event, reading form
 * info and the three guest moves, plus tracking. Each of these is resolved from the Koin scope on
 * every invocation.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.getevent.GetEventUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttolist.MoveGuestToListUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttomenu.MoveGuestToMenuUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.viewmodel.EventDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Function2 type is the same as Koin's definition lambda with a Scope receiver, so this object
 * can be supplied wherever such a definition is expected.
 */
internal object EventDetailViewModelDefinition : Function2<Scope, DefinitionParameters, EventDetailViewModel> {
    override fun invoke(
        scope: Scope,
        holder: DefinitionParameters
    ): EventDetailViewModel {
        // First definition parameter
        val eventId: Int = holder.component1()
        // Positional order here must match the constructor's parameter order.
        return EventDetailViewModel(
            eventId,
            scope.get<GetEventUseCase>(),
            scope.get<GetEventSettingFormInfoUseCase>(),
            scope.get<MoveGuestToGroupUseCase>(),
            scope.get<MoveGuestToListUseCase>(),
            scope.get<MoveGuestToMenuUseCase>(),
            scope.get<TrackingBridge>()
        )
    }
}
