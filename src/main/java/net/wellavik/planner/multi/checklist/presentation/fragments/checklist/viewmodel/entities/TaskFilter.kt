package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities

/**
 * The status selector of the checklist: tasks to do, done, or all of them.
 */
enum class TaskFilter { TODO, DONE, ALL }
