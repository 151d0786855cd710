/*
 * Creates a task through the repository's shared saveTask call. The answer is converted into the
 * caller's model type, and a failure becomes CreateNewTaskErrorResponse.
 */
package net.wellavik.libs.core_domain_task.usecases.createnewtask

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class CreateNewTaskError(cause: Throwable) : ErrorResponse(cause) {
    class CreateNewTaskErrorResponse(cause: Throwable) : CreateNewTaskError(cause)
}

/**
 * date is yyyy-MM-dd. The answer holds the new task.
 */
class CreateNewTaskUseCase(private val repository: TaskRepository) {
    /**
     * The null first argument to saveTask makes this a creation. EditTaskUseCase makes the same
     * call with a task id. Description, date and periodId may be null, but title and categoryId
     * are required. mapTo(type) turns the answer into T, for example a task model class the caller
     * passes as Model::class.
     */
    fun <T : Any> execute(
        title: String,
        description: String?,
        date: String?,
        periodId: Int?,
        categoryId: Int,
        type: KClass<T>,
    ): Single<Result<T, ErrorResponse>> =
        repository.saveTask(null, title, description, date, periodId, categoryId).mapTo(type)
            .toResponse { CreateNewTaskError.CreateNewTaskErrorResponse(it) }
}
