/*
 * Defines what the manage-task screen reads and drives: a read-only ViewState stream, the loaded
 * task, form field setters, and the calls to load, check and save.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.presentation.commons.models.Category
import net.wellavik.planner.multi.checklist.presentation.commons.models.Period
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail
import java.util.Date

internal interface ManageTaskViewModelContract {

    val viewState: LiveData<ViewState>
    val taskDetail: TaskDetail?

    fun loadFormData()
    /**
     * Call this with an existing task before save, so that save edits that task instead of
     * creating one.
     */
    fun populateFromTaskDetail(taskDetail: TaskDetail?)
    fun isFormValid(): Boolean
    fun publishValidity()
    fun save()

    /**
     * Category and date are set directly, while title, description and period go through setters.
     */
    var category: Category?
    var date: Date?

    fun setTitle(title: String?)
    fun setDescription(description: String?)
    fun setPeriod(period: Period?)
}
