package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model

import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail

/**
 * The task as saved.
 */
data class ManageTaskResponse(val task: TaskDetail)
