/*
 * Builds an EventAnalyticsViewModel for one event. The event id is the first definition parameter
 * supplied by the caller and must be an Int. The two use cases and the tracking bridge are
 * resolved from the Koin scope each time the definition runs.
 */
package net.wellavik.planner.multi.guestlist.presentation.di

import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsUseCase
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel.EventAnalyticsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsViewModelDefinition : Function2<Scope, DefinitionParameters, EventAnalyticsViewModel> {
    override fun invoke(
        scope: Scope,
        holder: DefinitionParameters
    ): EventAnalyticsViewModel {
        // First definition parameter
        val eventId: Int = holder.component1()
        // Arguments are positional, so their order must follow the constructor's parameter order.
        return EventAnalyticsViewModel(
            eventId,
            scope.get<GetEventAnalyticsUseCase>(),
            scope.get<GetEventSettingFormInfoUseCase>(),
            scope.get<TrackingBridge>()
        )
    }
}
