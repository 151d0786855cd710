/*
 * Loads one task by id and maps it into the caller's model. Any failure comes back as
 * GetTaskDetailError.Generic.
 */
package net.wellavik.libs.core_domain_task.usecases.gettaskdetail

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class GetTaskDetailError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : GetTaskDetailError(cause)
}

/**
 * An unknown task fails with a Generic error whose cause is NotFound.
 */
class GetTaskDetailUseCase(private val repository: TaskRepository) {
    /**
     * A single task id selects the task. mapTo(type) then builds T, so the caller decides the
     * shape of the detail it receives.
     */
    fun <T : Any> execute(taskId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getTaskDetail(taskId).mapTo(type).toResponse { GetTaskDetailError.Generic(it) }
}
