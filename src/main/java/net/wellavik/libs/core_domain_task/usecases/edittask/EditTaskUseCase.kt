/*
 * Saves changes to an existing task. It uses the same saveTask call as creation, but with the
 * task's id, and maps the answer to the caller's type.
 */
package net.wellavik.libs.core_domain_task.usecases.edittask

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class EditTaskError(cause: Throwable) : ErrorResponse(cause) {
    class EditTaskErrorResponse(cause: Throwable) : EditTaskError(cause)
}

class EditTaskUseCase(private val repository: TaskRepository) {
    /**
     * Passing taskId rather than null tells saveTask to update instead of create. The fields are
     * the same as creation, so each call sends the whole task, nullable ones included. A failure
     * becomes EditTaskErrorResponse.
     */
    fun <T : Any> execute(
        taskId: Int,
        title: String,
        description: String?,
        date: String?,
        periodId: Int?,
        categoryId: Int,
        type: KClass<T>,
    ): Single<Result<T, ErrorResponse>> =
        repository.saveTask(taskId, title, description, date, periodId, categoryId).mapTo(type)
            .toResponse { EditTaskError.EditTaskErrorResponse(it) }
}
