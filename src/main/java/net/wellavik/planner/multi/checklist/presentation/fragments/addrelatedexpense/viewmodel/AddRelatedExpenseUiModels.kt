package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel

/**
 * What the related expense sheet shows: its texts and the budget items a task can be linked to.
 */
sealed class AddRelatedExpenseUiModels {
    data class AddRelatedExpenseUiModel(val header: Header, val items: List<Item>) : AddRelatedExpenseUiModels()

    data class Header(val title: String, val subtitle: String, val newExpenseText: String)

    data class Item(val id: Int, val category: String, val estimatedCost: String, val paid: String)
}
