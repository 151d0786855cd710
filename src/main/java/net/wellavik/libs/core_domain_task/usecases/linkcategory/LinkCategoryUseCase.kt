/*
 * Links a category to a task through the repository. The answer is mapped into the caller's model.
 */
package net.wellavik.libs.core_domain_task.usecases.linkcategory

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class LinkCategoryError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : LinkCategoryError(cause)
}

/**
 * Links a vendor category to the task; the answer is the task detail.
 */
class LinkCategoryUseCase(private val repository: TaskRepository) {
    /**
     * Both ids pass to linkCategory in the order they arrive, with the task first. mapTo(type)
     * produces T, and a failure becomes LinkCategoryError.Generic with its cause.
     */
    fun <T : Any> execute(taskId: Int, categoryId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.linkCategory(taskId, categoryId).mapTo(type).toResponse { LinkCategoryError.Generic(it) }
}
