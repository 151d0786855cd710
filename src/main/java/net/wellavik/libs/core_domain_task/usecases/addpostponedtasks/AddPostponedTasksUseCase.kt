/*
 * Asks the repository to add the postponed tasks and returns the outcome as a Result. It takes no
 * arguments.
 */
package net.wellavik.libs.core_domain_task.usecases.addpostponedtasks

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

/**
 * The only failure case that toResponse produces for this call.
 */
sealed class AddPostponedTasksErrors(cause: Throwable) : ErrorResponse(cause) {
    class AddPostponedTasksError(cause: Throwable) : AddPostponedTasksErrors(cause)
}

class AddPostponedTasksUseCase(private val repository: TaskRepository) {
    /**
     * invoke lets callers write addPostponedTasks(). Any failure is wrapped with its Throwable
     * kept as the cause.
     */
    operator fun invoke(): Single<Result<Boolean, ErrorResponse>> =
        repository.addPostponedTasks().toResponse { AddPostponedTasksErrors.AddPostponedTasksError(it) }
}
