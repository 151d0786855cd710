/*
 * Declares what the task detail screen can ask of its view model: set and load a task by id,
 * complete, uncomplete or delete it, edit its note, act on deals, vendor categories and budgets,
 * and track events, with state reaching the screen as LiveData of ViewState.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState

internal interface TaskDetailViewModel {
    fun setTaskId(taskId: Int)
    fun loadTaskDetail()
    fun refresh()
    fun hasContent(): Boolean
    fun getSummary(): String
    fun getNewPosition(): Int?

    fun prepareCompletion()
    fun completeTask()
    fun uncompleteTask()
    fun deleteTask()

    fun updateNote(text: String)
    fun deleteNote()

    fun acceptDeal(dealId: Int)
    fun loadVendorCategories()
    fun selectVendorCategory(categoryId: Int)
    fun onFirstConfirmation()
    fun onSecondConfirmation()
    fun setRelatedBudget(budgetId: Int)

    fun trackEvent(label: String)

    val viewState: LiveData<ViewState>
}
