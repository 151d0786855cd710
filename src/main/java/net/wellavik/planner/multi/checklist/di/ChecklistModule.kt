package net.wellavik.planner.multi.checklist.di

import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.viewmodel.AddPostponementTasksViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel.ManageTaskViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The view models of the checklist screens (list, task detail, task form, postponed tasks). The
 * task, deal and vendor use cases come from their domain modules.
 */
object ChecklistModule {
    fun getChecklistModule(): Module = module {
        viewModel(definition = ChecklistViewModelDefinition)
        viewModel(definition = TaskDetailViewModelDefinition)
        viewModel { ManageTaskViewModel(get(), get(), get()) }
        viewModel { AddPostponementTasksViewModel(get(), get()) }
    }
}
