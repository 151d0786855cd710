/*
 * Defines the contract between the checklist screen and its state holder. Observable state
 * (`viewState`, `taskStatus`) is exposed as LiveData. Snapshots such as header, groups, categories
 * and banner are read through plain getters, and they may be null. Calls such as loading,
 * filtering, completing, removing and tracking go in through methods. Retry from a
 * connection-error view also arrives here, because the interface extends `RetryListener`.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.Header
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskFilter
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskResponse
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * Interface for the checklist viewModel.
 */
interface ChecklistViewModel : RetryListener {
    fun viewState(): LiveData<ViewState>
    fun headerData(): Header?
    fun taskGroups(): List<ChecklistItem>
    fun categories(): List<String>
    fun selectedCategory(): String?
    fun taskStatus(): LiveData<TaskFilter>
    fun postponementBanner(): TaskResponse.PostponementBanner?
    fun title(): String

    fun loadTasks(filter: TaskFilter = taskStatus().value ?: TaskFilter.TODO, forceUpdate: Boolean = false)
    fun reloadTasks()
    fun setForceRefresh(force: Boolean)
    fun setTaskStatus(filter: TaskFilter)
    fun filterByCategory(category: String?)
    fun setTaskCompleted(taskId: Int, isCompleted: Boolean)
    fun removeTask(taskId: Int)
    fun undoRemoveTask(taskId: Int)
    fun deleteTask(taskId: Int)
    fun onShowPostponedTasks()
    fun trackEvent(label: String)
    fun trackSwipeAction(label: String)
}
