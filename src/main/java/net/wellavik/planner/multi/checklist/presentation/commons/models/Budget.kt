package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * The budget item linked to a task.
 */
data class Budget(val category: String, val estimatedCost: Price, val paid: Price) {
    data class Price(val title: String, val price: String)
}
