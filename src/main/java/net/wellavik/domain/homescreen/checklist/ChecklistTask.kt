package net.wellavik.domain.homescreen.checklist

/**
 * A task on the checklist card; dueDate is in seconds and category is shown capitalised.
 */
data class ChecklistTask(
    val id: Long,
    val key: String,
    val title: String?,
    val isCompleted: Boolean,
    val isImportant: Boolean?,
    val dueDate: Long?,
    val category: String?,
)
