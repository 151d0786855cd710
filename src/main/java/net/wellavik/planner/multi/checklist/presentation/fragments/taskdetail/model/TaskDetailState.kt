package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model

import net.wellavik.planner.multi.checklist.presentation.commons.models.Deal
import net.wellavik.planner.multi.checklist.presentation.commons.models.vendors.VendorCategory

/**
 * What the task detail screen is given to show.
 */
sealed class TaskDetailState {
    data class Detail(val response: TaskDetailResponse) : TaskDetailState()

    /**
     * The task changed on the server (its note); the screen loads it again.
     */
    object Updated : TaskDetailState()

    object Refresh : TaskDetailState()

    object Deleted : TaskDetailState()

    /**
     * A status change sent and not yet answered.
     */
    data class WaitingTaskStatus(val isCompleted: Boolean) : TaskDetailState()

    data class StatusUpdated(val isCompleted: Boolean) : TaskDetailState()

    data class VendorCategories(val categories: List<VendorCategory>) : TaskDetailState()

    data class UpdateDeals(val deals: List<Deal>) : TaskDetailState()
}
