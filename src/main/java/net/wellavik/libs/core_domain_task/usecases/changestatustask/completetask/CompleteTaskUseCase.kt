/*
 * Marks a task done by calling setCompleted with true.
 */
package net.wellavik.libs.core_domain_task.usecases.changestatustask.completetask

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository
import net.wellavik.libs.core_domain_task.usecases.changestatustask.ChangeTaskStatusError

class CompleteTaskUseCase(private val repository: TaskRepository) {
    /**
     * A failure becomes ChangeTaskStatusError.Generic, which it shares with IncompleteTaskUseCase.
     */
    fun execute(taskId: Int): Single<Result<Boolean, ErrorResponse>> =
        repository.setCompleted(taskId, true).toResponse { ChangeTaskStatusError.Generic(it) }

    /**
     * Lets callers write completeTask(taskId). It behaves exactly like execute.
     */
    operator fun invoke(taskId: Int) = execute(taskId)
}
