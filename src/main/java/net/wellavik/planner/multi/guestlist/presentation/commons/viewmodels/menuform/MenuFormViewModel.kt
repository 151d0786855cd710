/*
 * Backs the menu form of one event through the add, edit and delete menu use cases, each given
 * eventId first.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.menuform

import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.addmenuitemtoevent.AddMenuItemToEventUseCase
import net.wellavik.core.domain.guest.usecases.deletemenu.DeleteMenuUseCase
import net.wellavik.core.domain.guest.usecases.editmenuitemtoevent.EditMenuItemToEventUseCase
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.EntityFormViewModel

/**
 * The form of an event's menus (meals).
 */
class MenuFormViewModel(
    private val eventId: Int,
    private val addMenuUC: AddMenuItemToEventUseCase,
    private val editMenuUC: EditMenuItemToEventUseCase,
    private val deleteMenuUC: DeleteMenuUseCase
) : EntityFormViewModel() {
    /**
     * With a null event id from the module, eventId is -1 here and reaches the use cases as is.
     */
    override fun create(name: String) = addMenuUC.execute(eventId, name, JsonObject::class)
    /**
     * The edit use case takes the event id, the menu id and the new name, in that order.
     */
    override fun update(id: Int, name: String) = editMenuUC.execute(eventId, id, name, JsonObject::class)
    override fun remove(id: Int) = deleteMenuUC.execute(eventId, id)
}
