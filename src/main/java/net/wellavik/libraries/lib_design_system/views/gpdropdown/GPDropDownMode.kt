package net.wellavik.libraries.lib_design_system.views.gpdropdown

/**
 * PickerMode under another name. Kotlin does not reach nested classes through an alias:
 * GPDropDownMode.Selector(...) is PickerMode.ItemPicker(...).
 */
typealias GPDropDownMode = PickerMode
