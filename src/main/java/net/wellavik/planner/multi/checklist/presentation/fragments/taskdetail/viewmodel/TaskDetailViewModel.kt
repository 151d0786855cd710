package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState

/**
 * Contract for the task detail screen. The view forwards user events through these callbacks and
 * renders whatever viewState emits.
 */
internal interface TaskDetailViewModel {
    fun onDueDaysChanged(dueDays: Int)
    fun onAddClick()
    fun onBackPressed()
    fun onShareClick()

    fun onCategorySelected(position: Int)
    fun onTitleChanged(title: String)
    fun onNoteChanged(note: String)
    fun onPriorityChanged(priority: Int)

    fun onItemSelected(position: Int)
    fun onEditClick()
    fun onSaveClick()
    fun onCompleteClick()
    fun onDeleteClick()

    fun onDismiss()
    fun onRetry()
    fun refresh()

    val viewState: LiveData<ViewState>
    val taskId: Int
    val taskName: String
    val isCompleted: Boolean
}
