/*
 * Order matters: SettingSelected carries the ordinal of these values.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model

enum class EventFormSetting {
    TRACK_MEALS,
    CREATE_SEATING_CHART,
    CREATE_LISTS,
    REMOVE_EVENT
}
