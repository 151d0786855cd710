package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel

import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem

/**
 * What the checklist screen is given to show; groups are already filtered by status and category.
 */
sealed class CheckListState {
    data class Progress(val isLoading: Boolean) : CheckListState()

    /**
     * changeHeader is true when the status filter changed, false after a load.
     */
    data class GroupsFiltered(val groups: List<ChecklistItem>, val changeHeader: Boolean) : CheckListState()

    data class TaskChanged(val groups: List<ChecklistItem>, val taskId: Int) : CheckListState()

    /**
     * A task was removed (or its removal undone).
     */
    data class TaskDeleted(val groups: List<ChecklistItem>) : CheckListState()

    data class TasksFilteredByCategory(val groups: List<ChecklistItem>) : CheckListState()
}
