package net.wellavik.domain.homescreen.checklist

/**
 * The checklist card: progress counts, the next tasks, the texts of the add-task and action
 * buttons, the key sent by the action button and the url opened from the empty state.
 */
data class Checklist(
    val completedCount: Int,
    val totalCount: Int,
    val tasks: List<ChecklistTask>,
    val addTaskText: String?,
    val buttonText: String?,
    val actionKey: String,
    val url: String,
)
