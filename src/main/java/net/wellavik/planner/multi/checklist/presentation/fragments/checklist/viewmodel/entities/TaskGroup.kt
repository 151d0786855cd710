package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities

import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskItem

/**
 * The tasks of one period; toast is the line shown for the tasks left to do.
 */
data class TaskGroup(val title: String, val subtitle: String, val toast: String?, val items: List<TaskItem>)
