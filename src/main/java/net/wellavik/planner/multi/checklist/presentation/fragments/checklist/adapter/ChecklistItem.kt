package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskGroup

/**
 * A group of the checklist with its tasks.
 */
data class ChecklistItem(val taskGroup: TaskGroup)
