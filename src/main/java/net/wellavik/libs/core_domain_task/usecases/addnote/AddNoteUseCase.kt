/*
 * Saves a task's note by calling the repository. The outcome comes back as a Result, and a failure
 * is wrapped in AddNoteError.Generic.
 */
package net.wellavik.libs.core_domain_task.usecases.addnote

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libs.core_domain_task.data.TaskRepository

/**
 * This error type has one case, so callers only need to read its cause.
 */
sealed class AddNoteError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : AddNoteError(cause)
}

/**
 * A task has one note: adding replaces the one it had.
 */
class AddNoteUseCase(private val repository: TaskRepository) {
    /**
     * The text comes first here but second in repository.addNote, so keep the order when editing.
     */
    fun execute(text: String, taskId: Int): Single<Result<Boolean, ErrorResponse>> =
        repository.addNote(taskId, text).toResponse { AddNoteError.Generic(it) }
}
