package net.wellavik.libs.core_domain_task.usecases.getrelatedexpenses

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class GetRelatedExpensesError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : GetRelatedExpensesError(cause)
}

/**
 * The budget items a task can be linked to, with the texts of the sheet that offers them.
 */
class GetRelatedExpensesUseCase(private val repository: TaskRepository) {
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getRelatedExpenses().mapTo(type).toResponse { GetRelatedExpensesError.Generic(it) }
}
