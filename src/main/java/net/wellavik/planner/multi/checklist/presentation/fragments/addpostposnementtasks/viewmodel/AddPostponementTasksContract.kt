/*
 * Defines the view model's operations: loading postponed-task info, adding the postponed tasks,
 * and exposing view state as LiveData.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState

interface AddPostponementTasksContract {
    fun loadTaskInfo()
    fun addPostponedTasks()
    fun getViewState(): LiveData<ViewState>
}
