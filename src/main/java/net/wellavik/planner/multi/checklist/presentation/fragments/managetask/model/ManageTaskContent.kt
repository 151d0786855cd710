package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model

import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail

/**
 * What the task form is given to show: its choices, the task saved, or whether it can be saved.
 */
sealed class ManageTaskContent {
    data class ManageTaskFormContent(val form: ManageTaskForm) : ManageTaskContent()
    data class ManageTaskResponseContent(val task: TaskDetail) : ManageTaskContent()
    data class ManageTaskValidityContent(val isValid: Boolean) : ManageTaskContent()
}
