package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * A task row of the checklist. isRemoved hides a task swiped away while its undo is still
 * possible; highlight marks a task just created.
 */
data class TaskItem(
    val taskId: Int,
    val title: String,
    var isCompleted: Boolean,
    val isPostponed: Boolean,
    val category: Category,
    var isRemoved: Boolean = false,
    var highlight: Boolean = false,
)
