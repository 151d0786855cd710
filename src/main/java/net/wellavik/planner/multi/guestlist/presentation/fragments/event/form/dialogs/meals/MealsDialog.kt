/*
 * Plugs the menu-list use case into EventPartsSettings, which turns the returned groups into
 * settings rows.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.meals

import net.wellavik.core.domain.guest.usecases.getmenulist.GetMenuListUseCase
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.viewmodel.EventPartsSettings

/**
 * The meals settings of an event: its menus.
 */
class MealsDialog(private val eventId: Int?, private val getMenuListUC: GetMenuListUseCase) : EventPartsSettings() {
    /**
     * A null event id is sent as -1, and each load or retry runs a new query.
     */
    override fun parts() = getMenuListUC.execute(eventId ?: -1, GuestListGroup::class)
}
