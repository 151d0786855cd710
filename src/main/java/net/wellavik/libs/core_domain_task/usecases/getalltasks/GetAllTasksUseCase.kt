/*
 * Loads every task from the repository and maps the answer into the type the caller names. A
 * failure becomes GetAllTasksError.Generic.
 */
package net.wellavik.libs.core_domain_task.usecases.getalltasks

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class GetAllTasksError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : GetAllTasksError(cause)
}

/**
 * The whole checklist, grouped, as the caller's model.
 */
class GetAllTasksUseCase(private val repository: TaskRepository) {
    /**
     * Because it is a generic invoke, callers write getAllTasks(SomeModel::class). T is fixed by
     * the KClass argument and given to mapTo.
     */
    operator fun <T : Any> invoke(type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getAllTasks().mapTo(type).toResponse { GetAllTasksError.Generic(it) }
}
