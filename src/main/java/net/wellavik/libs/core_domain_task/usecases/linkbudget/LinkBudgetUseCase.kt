/*
 * Links a budget item to a task through the repository. The answer is mapped into the caller's
 * type.
 */
package net.wellavik.libs.core_domain_task.usecases.linkbudget

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class LinkBudgetError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : LinkBudgetError(cause)
}

/**
 * Links the budget item with this id to the task; the answer is the task detail.
 */
class LinkBudgetUseCase(private val repository: TaskRepository) {
    /**
     * The parameters are (id, taskId), but the repository takes (taskId, id), so keep the swap
     * when editing. A failure becomes LinkBudgetError.Generic.
     */
    fun <T : Any> execute(id: Int, taskId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.linkBudget(taskId, id).mapTo(type).toResponse { LinkBudgetError.Generic(it) }
}
