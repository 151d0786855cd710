/*
 * Builds the EventFormViewModel from an optional event id and use cases resolved from the scope.
 * The id is the first definition parameter, typed Int? so callers may pass null. The use cases
 * cover reading form info, adding, editing and deleting event settings, and reading form tracking
 * info, alongside the tracking bridge.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.addeventsetting.AddEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.deleteevent.DeleteEventUseCase
import net.wellavik.core.domain.guest.usecases.editeventsetting.EditEventSettingUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo.GetEventSettingFormTrackingInfoUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.viewmodel.EventFormViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventFormViewModelDefinition : Function2<Scope, DefinitionParameters, EventFormViewModel> {
    override fun invoke(
        scope: Scope,
        holder: DefinitionParameters
    ): EventFormViewModel {
        // First definition parameter
        val selectedEventId: Int? = holder.component1()
        // The nullable id is forwarded unchanged, so any handling of null is left to the view
        // model rather than this factory. The remaining arguments are positional and follow the
        // constructor's order.
        return EventFormViewModel(
            selectedEventId,
            scope.get<GetEventSettingFormInfoUseCase>(),
            scope.get<AddEventSettingUseCase>(),
            scope.get<EditEventSettingUseCase>(),
            scope.get<DeleteEventUseCase>(),
            scope.get<GetEventSettingFormTrackingInfoUseCase>(),
            scope.get<TrackingBridge>()
        )
    }
}
