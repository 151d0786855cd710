/*
 * Passes the checklist card's request straight through to ChecklistService, adding no mapping,
 * caching or scheduler of its own.
 */
package net.wellavik.domain.homescreen.checklist.usecases.getchecklist

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ChecklistService
import net.wellavik.domain.homescreen.checklist.Checklist

class GetChecklistUseCase(private val service: ChecklistService) {
    fun execute(): Single<Checklist> = service.getChecklist()
}
