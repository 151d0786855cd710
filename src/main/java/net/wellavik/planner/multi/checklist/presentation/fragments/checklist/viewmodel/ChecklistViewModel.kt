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
    val screenTitle: String
    val header: LiveData<Header>
    val taskItems: List<ChecklistItem>
    val viewState: LiveData<ViewState>
    val groupNames: LiveData<List<String>>
    val taskFilter: LiveData<TaskFilter?>
    val toastMessage: LiveData<String>
    val postponementBanner: TaskResponse.PostponementBanner?

    fun filterTasksByStatus(filter: TaskFilter = taskFilter.value ?: TaskFilter.TODO)

    fun getAllTasks(filter: TaskFilter = taskFilter.value ?: TaskFilter.TODO, allTasks: Boolean = true)

    fun setTaskCount(count: Int)
    fun setLoading(isLoading: Boolean)
    fun setTaskChecked(position: Int, isChecked: Boolean)
    fun showWarning(message: String)
    fun showToast(message: String)
    fun setProgress(percentage: Int)
    fun scrollToGroup(position: Int)
    fun showErrorDialog(message: String)
    fun showEmptyState()
}
