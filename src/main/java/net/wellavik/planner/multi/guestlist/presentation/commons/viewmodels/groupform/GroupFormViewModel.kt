/*
 * Backs the group form with the add, edit and delete group use cases; groups take no event id,
 * unlike lists and menus.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.groupform

import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.addgroup.AddGroupUseCase
import net.wellavik.core.domain.guest.usecases.deletegroup.DeleteGroupUseCase
import net.wellavik.core.domain.guest.usecases.editgroup.EditGroupUseCase
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.EntityFormViewModel

/**
 * The form of the guest groups.
 */
class GroupFormViewModel(
    private val addGroupUC: AddGroupUseCase,
    private val editGroupUC: EditGroupUseCase,
    private val deleteGroupUC: DeleteGroupUseCase
) : EntityFormViewModel() {
    /**
     * JsonObject is the response type handed to the use case; the base class checks only for
     * Success or Failure.
     */
    override fun create(name: String) = addGroupUC.execute(name, JsonObject::class)
    override fun update(id: Int, name: String) = editGroupUC.execute(id, name, JsonObject::class)
    override fun remove(id: Int) = deleteGroupUC.execute(id)
}
