package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * A task as the detail screen shows it. date is in seconds, 0 for a task that has only a period.
 */
data class TaskDetail(
    val taskId: Int?,
    val title: String,
    val description: String,
    val date: Long,
    val period: Period,
    val category: Category,
    var note: String,
    var isCompleted: Boolean,
    val banner: Banner,
    val relatedVendorCategoryState: VendorCategoryState,
    val relatedBudgetState: BudgetState,
) {
    /**
     * BUTTON offers to link a vendor category; CATEGORY shows the linked one; VENDOR the vendor hired.
     */
    enum class VendorCategoryState { BUTTON, CATEGORY, VENDOR }

    /**
     * BUTTON offers to link a budget item; CATEGORY shows the linked one.
     */
    enum class BudgetState { BUTTON, CATEGORY }
}
