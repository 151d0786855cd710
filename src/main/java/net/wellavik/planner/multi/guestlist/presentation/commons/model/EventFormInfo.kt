package net.wellavik.planner.multi.guestlist.presentation.commons.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking

/**
 * An event's form as the backend sends it (title, trackMeals, seatingChart), read through
 * eventInfo and settings.
 */
data class EventFormInfo(
    val id: Int? = null,
    val title: String? = null,
    val trackMeals: Boolean = false,
    val seatingChart: Boolean = false,
    val trackingInfo: NativeDataTracking? = null
) {
    class EventInfo(val title: String, val isEditable: Boolean)
    class Settings(val isMenuEnabled: Boolean, val isTableEnabled: Boolean)

    val eventInfo: EventInfo get() = EventInfo(title.orEmpty(), true)
    val settings: Settings get() = Settings(trackMeals, seatingChart)
}
