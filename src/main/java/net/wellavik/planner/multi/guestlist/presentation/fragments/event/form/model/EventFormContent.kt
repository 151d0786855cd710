package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo

sealed class EventFormContent {
    class Loaded(val info: EventFormInfo) : EventFormContent()

    /** The event was created, edited or removed. */
    object Saved : EventFormContent()

    /** A setting was picked; value is the ordinal of its EventFormSetting. */
    class SettingSelected(val value: Int) : EventFormContent()

    object Finished : EventFormContent()
}
