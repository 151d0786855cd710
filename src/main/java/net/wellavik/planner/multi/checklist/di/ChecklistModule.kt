package net.wellavik.planner.multi.checklist.di

import net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense.viewmodel.AddNewExpenseViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.viewmodel.AddPostponementTasksViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.adapter.AddRelatedExpenseAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel.ManageTaskViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.ArticlesAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.DealsAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.RecommendedVendorsAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.SavedVendorsAdapter
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The view models of the checklist screens (list, task detail, task form, postponed tasks, related
 * and new expense) and the adapters of the related expense and task detail lists. The task, deal
 * and vendor use cases come from their domain modules.
 */
object ChecklistModule {
    fun getChecklistModule(): Module = module {
        viewModel(definition = ChecklistViewModelDefinition)
        viewModel(definition = TaskDetailViewModelDefinition)
        viewModel { ManageTaskViewModel(get(), get(), get()) }
        viewModel { AddPostponementTasksViewModel(get(), get()) }
        viewModel { AddRelatedExpenseViewModel(get()) }
        viewModel { AddNewExpenseViewModel(get()) }
        factory { AddRelatedExpenseAdapter() }
        factory { SavedVendorsAdapter() }
        factory { ArticlesAdapter() }
        factory { RecommendedVendorsAdapter() }
        factory { DealsAdapter() }
    }
}
