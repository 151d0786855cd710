package net.wellavik.planner.ui.views.basicinputform

/**
 * The form's states as its view model posts them. Submitted, Removed and Cancelled close the form.
 */
sealed class BasicInputFormEntity {
    object Loading : BasicInputFormEntity()
    class Submitted(val item: BasicInputFormItem) : BasicInputFormEntity()
    class Removed(val id: Int) : BasicInputFormEntity()
    object Cancelled : BasicInputFormEntity()
}
