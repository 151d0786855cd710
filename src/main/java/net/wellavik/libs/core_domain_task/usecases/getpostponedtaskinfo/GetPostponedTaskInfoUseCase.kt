/*
 * Fetches the information about postponed tasks and maps it into the type the caller gives.
 */
package net.wellavik.libs.core_domain_task.usecases.getpostponedtaskinfo

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class GetPostponedTaskInfoErrors(cause: Throwable) : ErrorResponse(cause) {
    class GetPostponedTaskInfoError(cause: Throwable) : GetPostponedTaskInfoErrors(cause)
}

class GetPostponedTaskInfoUseCase(private val repository: TaskRepository) {
    /**
     * T comes from the KClass argument. A failure is wrapped in GetPostponedTaskInfoError with its
     * original Throwable.
     */
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getPostponedTaskInfo().mapTo(type).toResponse { GetPostponedTaskInfoErrors.GetPostponedTaskInfoError(it) }
}
