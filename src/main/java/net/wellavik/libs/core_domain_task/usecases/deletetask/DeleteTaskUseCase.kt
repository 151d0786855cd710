/*
 * Deletes a task by id and returns the outcome as a Result.
 */
package net.wellavik.libs.core_domain_task.usecases.deletetask

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class DeleteTaskError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : DeleteTaskError(cause)
}

class DeleteTaskUseCase(private val repository: TaskRepository) {
    /**
     * Any failure is wrapped in DeleteTaskError.Generic, with its cause kept.
     */
    fun execute(taskId: Int): Single<Result<Boolean, ErrorResponse>> =
        repository.deleteTask(taskId).toResponse { DeleteTaskError.Generic(it) }

    /**
     * Same as execute, so callers can write deleteTask(taskId).
     */
    operator fun invoke(taskId: Int) = execute(taskId)
}
