package net.wellavik.domain.homescreen.checklist.usecases.updatetask

import io.reactivex.Completable
import net.wellavik.data.network.service.homescreen.ChecklistService

/**
 * Marks a task done, or to do again.
 */
class UpdateTaskUseCase(private val service: ChecklistService) {
    fun execute(taskId: Long, isCompleted: Boolean): Completable =
        service.setStatus(taskId, if (isCompleted) "done" else "todo")
}
