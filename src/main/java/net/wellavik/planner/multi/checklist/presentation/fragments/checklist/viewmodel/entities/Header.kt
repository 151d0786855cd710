package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities

/**
 * The checklist's progress; changed in place as tasks are done, removed or restored.
 */
data class Header(var totalTasks: Int, var completedTasks: Int)
