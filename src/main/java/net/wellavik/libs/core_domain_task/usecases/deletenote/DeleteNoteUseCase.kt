/*
 * Deletes a task's note, which is found by the task id alone, and returns the outcome as a Result.
 */
package net.wellavik.libs.core_domain_task.usecases.deletenote

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

sealed class DeleteNoteError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : DeleteNoteError(cause)
}

class DeleteNoteUseCase(private val repository: TaskRepository) {
    /**
     * Only the task id is needed because the note belongs to the task. A failure becomes
     * DeleteNoteError.Generic.
     */
    fun execute(taskId: Int): Single<Result<Boolean, ErrorResponse>> =
        repository.deleteNote(taskId).toResponse { DeleteNoteError.Generic(it) }
}
