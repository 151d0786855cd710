/*
 * Builds the Koin module for the task domain. It holds one shared TaskRepositoryImpl and a factory
 * for each task use case, and every use case gets that same repository through get(). The caller
 * picks the two base URLs once, when it calls getTaskModule, and they stay fixed in the repository
 * for the life of the Koin context. Loading the module twice, or loading another TaskRepository
 * definition, would clash with this single.
 */
package net.wellavik.libs.core_domain_task.di

import net.wellavik.libs.core_domain_task.data.TaskRepository
import net.wellavik.libs.core_domain_task.data.TaskRepositoryImpl
import net.wellavik.libs.core_domain_task.usecases.addnote.AddNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.addpostponedtasks.AddPostponedTasksUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.completetask.CompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.incompletetask.IncompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.createexpense.CreateExpenseUseCase
import net.wellavik.libs.core_domain_task.usecases.createnewtask.CreateNewTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.deletenote.DeleteNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.edittask.EditTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.getalltasks.GetAllTasksUseCase
import net.wellavik.libs.core_domain_task.usecases.getnewtaskformdata.GetNewTaskFormUseCase
import net.wellavik.libs.core_domain_task.usecases.getpostponedtaskinfo.GetPostponedTaskInfoUseCase
import net.wellavik.libs.core_domain_task.usecases.getrelatedexpenses.GetRelatedExpensesUseCase
import net.wellavik.libs.core_domain_task.usecases.gettaskdetail.GetTaskDetailUseCase
import net.wellavik.libs.core_domain_task.usecases.linkbudget.LinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.linkcategory.LinkCategoryUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkbudget.UnlinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkcategory.UnlinkCategoryUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

object TaskModule {
    /**
     * Tasks live on the user server (baseUrlUser); the postponed tasks on the web server
     * (baseUrlWeb).
     */
    fun getTaskModule(baseUrlUser: String, baseUrlWeb: String): Module = module {
        // single makes one repository per Koin context, shared by every use case below. Koin
        // resolves the two get() calls to whatever types TaskRepositoryImpl's constructor asks
        // for, so those types must be defined in another loaded module. The URLs are captured from
        // getTaskModule's arguments.
        single<TaskRepository> { TaskRepositoryImpl(get(), get(), baseUrlUser, baseUrlWeb) }
        // Each factory below makes a new use case on every injection. That costs little, because
        // each use case shown keeps only the repository as its state. Each get() here resolves to
        // the single TaskRepository above.
        factory { GetAllTasksUseCase(get()) }
        factory { GetTaskDetailUseCase(get()) }
        factory { CompleteTaskUseCase(get()) }
        factory { IncompleteTaskUseCase(get()) }
        factory { DeleteTaskUseCase(get()) }
        factory { AddNoteUseCase(get()) }
        factory { DeleteNoteUseCase(get()) }
        factory { LinkBudgetUseCase(get()) }
        factory { UnlinkBudgetUseCase(get()) }
        factory { LinkCategoryUseCase(get()) }
        factory { UnlinkCategoryUseCase(get()) }
        factory { GetNewTaskFormUseCase(get()) }
        factory { CreateNewTaskUseCase(get()) }
        factory { EditTaskUseCase(get()) }
        factory { GetPostponedTaskInfoUseCase(get()) }
        factory { AddPostponedTasksUseCase(get()) }
        factory { GetRelatedExpensesUseCase(get()) }
        factory { CreateExpenseUseCase(get()) }
    }
}
