/*
 * Koin definition function that builds TaskDetailViewModel2 by resolving fifteen dependencies from
 * the given scope. These are the task, note, category and budget use cases, the deal and
 * vendor-category use cases, and the tracking and events dependencies. Each one is bound to a
 * named local and then passed to the constructor.
 */
package net.wellavik.planner.multi.checklist.di

import net.wellavik.core.core_domain_deal.usecases.getalldeals.GetAllDealsUseCase
import net.wellavik.core.core_domain_deal.usecases.subscribedeals.SubscribeDealsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getvendorcategories.GetVendorCategoriesUseCase
import net.wellavik.libraries.lib_events.interfaces.EventsManager
import net.wellavik.libs.core_domain_task.usecases.addnote.AddNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.completetask.CompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.changestatustask.incompletetask.IncompleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.deletenote.DeleteNoteUseCase
import net.wellavik.libs.core_domain_task.usecases.deletetask.DeleteTaskUseCase
import net.wellavik.libs.core_domain_task.usecases.gettaskdetail.GetTaskDetailUseCase
import net.wellavik.libs.core_domain_task.usecases.linkbudget.LinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.linkcategory.LinkCategoryUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkbudget.UnlinkBudgetUseCase
import net.wellavik.libs.core_domain_task.usecases.unlinkcategory.UnlinkCategoryUseCase
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel.TaskDetailViewModel2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TaskDetailViewModelDefinition :
    Function2<Scope, DefinitionParameters, TaskDetailViewModel2> {
    /**
     * Each dependency goes into a named local with an explicit type, so a missing definition fails
     * at the matching get call rather than inside the constructor call.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TaskDetailViewModel2 {
        // Dependencies are resolved in this order, then passed in constructor order
        val getTaskDetail = scope.get<GetTaskDetailUseCase>()
        val completeTask = scope.get<CompleteTaskUseCase>()
        val incompleteTask = scope.get<IncompleteTaskUseCase>()
        val deleteTask = scope.get<DeleteTaskUseCase>()
        val addNote = scope.get<AddNoteUseCase>()
        val deleteNote = scope.get<DeleteNoteUseCase>()
        val linkCategory = scope.get<LinkCategoryUseCase>()
        val unlinkCategory = scope.get<UnlinkCategoryUseCase>()
        val linkBudget = scope.get<LinkBudgetUseCase>()
        val unlinkBudget = scope.get<UnlinkBudgetUseCase>()
        // The deal and vendor-category use cases come from other domain packages, whose
        // definitions must be loaded into the same Koin graph before this definition runs.
        val getAllDeals = scope.get<GetAllDealsUseCase>()
        val subscribeDeals = scope.get<SubscribeDealsUseCase>()
        val getVendorCategories = scope.get<GetVendorCategoriesUseCase>()
        // Tracking and events are resolved last and passed as the final two arguments.
        val trackingBridge = scope.get<TrackingBridge>()
        val eventsManager = scope.get<EventsManager>()
        // The budget pair comes before the category pair in this argument list, the reverse of the
        // resolution order above; the named locals keep each one matched to its slot.
        return TaskDetailViewModel2(
            getTaskDetail,
            completeTask,
            incompleteTask,
            deleteTask,
            addNote,
            deleteNote,
            linkBudget,
            unlinkBudget,
            linkCategory,
            unlinkCategory,
            getAllDeals,
            subscribeDeals,
            getVendorCategories,
            trackingBridge,
            eventsManager
        )
    }
}
