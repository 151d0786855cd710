/*
 * Removes a task's category link through the repository and maps the answer into the caller's
 * model.
 */
package net.wellavik.libs.core_domain_task.usecases.unlinkcategory

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class UnlinkCategoryError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : UnlinkCategoryError(cause)
}

class UnlinkCategoryUseCase(private val repository: TaskRepository) {
    /**
     * As with unlinking a budget, the task id alone is enough. A failure is wrapped in
     * UnlinkCategoryError.Generic.
     */
    fun <T : Any> execute(taskId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.unlinkCategory(taskId).mapTo(type).toResponse { UnlinkCategoryError.Generic(it) }
}
