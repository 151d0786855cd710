package net.wellavik.planner.ui.views.basicinputform

/**
 * The entity being edited: its id and current name.
 */
data class BasicInputFormItem(val id: Int, val name: String?)
