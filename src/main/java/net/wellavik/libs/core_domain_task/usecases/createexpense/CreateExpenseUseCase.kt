package net.wellavik.libs.core_domain_task.usecases.createexpense

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class CreateExpenseError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : CreateExpenseError(cause)
}

/**
 * Adds an expense to the budget, for a task to be linked to; the answer is the new budget item.
 */
class CreateExpenseUseCase(private val repository: TaskRepository) {
    fun <T : Any> execute(category: String, estimatedCost: String, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.createExpense(category, estimatedCost).mapTo(type).toResponse { CreateExpenseError.Generic(it) }
}
