package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model

/**
 * A row of the settings list: one of the event's menus or lists, or the add button (TextItem).
 */
sealed class SettingsListItem {
    abstract fun id(): Int

    class EntityItem(val id: Int, val title: String?) : SettingsListItem() {
        override fun id() = id
    }

    class TextItem(val text: String) : SettingsListItem() {
        override fun id() = -1
    }
}
