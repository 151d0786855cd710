/*
 * Backs the list form of one event, passing eventId with every add, edit and delete list request.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.listform

import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.addlist.AddListUseCase
import net.wellavik.core.domain.guest.usecases.deletelist.DeleteListUseCase
import net.wellavik.core.domain.guest.usecases.editlist.EditListUseCase
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.EntityFormViewModel

/**
 * The form of an event's guest lists.
 */
class ListFormViewModel(
    private val eventId: Int,
    private val addListUC: AddListUseCase,
    private val editListUC: EditListUseCase,
    private val deleteListUC: DeleteListUseCase
) : EntityFormViewModel() {
    /**
     * eventId is -1 when the module receives a null event id, and that value reaches the use cases
     * unchanged.
     */
    override fun create(name: String) = addListUC.execute(eventId, name, JsonObject::class)
    override fun update(id: Int, name: String) = editListUC.execute(eventId, id, name, JsonObject::class)
    /**
     * Removal needs only the event id and the list id.
     */
    override fun remove(id: Int) = deleteListUC.execute(eventId, id)
}
