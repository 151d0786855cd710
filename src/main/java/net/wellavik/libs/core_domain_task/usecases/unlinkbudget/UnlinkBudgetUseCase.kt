/*
 * Removes a task's budget link and maps the answer into the caller's type.
 */
package net.wellavik.libs.core_domain_task.usecases.unlinkbudget

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class UnlinkBudgetError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : UnlinkBudgetError(cause)
}

class UnlinkBudgetUseCase(private val repository: TaskRepository) {
    /**
     * Only the task id is sent, so the link is found through the task alone. A failure becomes
     * UnlinkBudgetError.Generic.
     */
    fun <T : Any> execute(taskId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.unlinkBudget(taskId).mapTo(type).toResponse { UnlinkBudgetError.Generic(it) }
}
