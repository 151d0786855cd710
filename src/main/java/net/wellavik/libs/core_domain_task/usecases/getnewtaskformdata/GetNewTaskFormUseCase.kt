/*
 * Fetches the data a new-task form needs from the repository, mapped into the caller's model type.
 */
package net.wellavik.libs.core_domain_task.usecases.getnewtaskformdata

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class GetNewTaskFormError(cause: Throwable) : ErrorResponse(cause) {
    class GetNewTaskFormErrorResponse(cause: Throwable) : GetNewTaskFormError(cause)
}

/**
 * The categories and periods a task can be given.
 */
class GetNewTaskFormUseCase(private val repository: TaskRepository) {
    /**
     * mapTo(type) converts the repository answer into T. A failure becomes
     * GetNewTaskFormErrorResponse, so it carries its cause for display or logging.
     */
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getNewTaskForm().mapTo(type).toResponse { GetNewTaskFormError.GetNewTaskFormErrorResponse(it) }
}
