package net.wellavik.libraries.lib_design_system.views.gpdropdown

import net.wellavik.libraries.lib_design_system.views.gpdropdown.model.DropDownItem

/**
 * What a drop-down does when tapped: run an action, offer a list of items, run a custom picker,
 * or pick a date (in milliseconds).
 */
sealed class PickerMode {
    class Action(val onClick: () -> Unit) : PickerMode()
    class ItemPicker(val selectedItem: Int?, val items: List<DropDownItem>, val onPicked: (DropDownItem) -> Unit) : PickerMode()
    class Custom(val onClick: () -> Unit) : PickerMode()
    class DatePicker(val firstDayOfWeek: Int, val selectedDate: Long, val onPicked: (Long) -> Unit) : PickerMode()
}
