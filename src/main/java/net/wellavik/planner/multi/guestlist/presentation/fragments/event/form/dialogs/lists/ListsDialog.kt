/*
 * Plugs the guest-list use case into EventPartsSettings, which turns the returned groups into
 * settings rows.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.lists

import net.wellavik.core.domain.guest.usecases.getlistoflists.GetListOfListsUseCase
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.viewmodel.EventPartsSettings

/**
 * The lists settings of an event: its guest lists.
 */
class ListsDialog(private val eventId: Int?, private val getListOfListsUC: GetListOfListsUseCase) : EventPartsSettings() {
    /**
     * A null event id is sent as -1, and each load or retry runs a new query.
     */
    override fun parts() = getListOfListsUC.execute(eventId ?: -1, GuestListGroup::class)
}
