/*
 * Contract of the guest list home's view model: the last response, the screen state and the loaded
 * events, plus what the home and its dialogs ask of them.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestEvent
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.commons.model.MessageOptions
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListResponse

/**
 * The guest list home: its guests, groups and events, and what the screen asks of them.
 */
interface GuestListHandler {
    var response: GuestListResponse?
    val viewState: MutableLiveData<ViewState>
    /**
     * The home reads the first event, or the first with a seating chart, to open analytics or the
     * add table form; until it is set the value is null.
     */
    val eventList: MutableLiveData<List<GuestEvent>>

    fun refresh()
    fun loadGuests(withProgress: Boolean = true, openedGuestId: Int? = null, openedGroupId: Int? = null)
    fun confirmEmail(messageOptions: MessageOptions? = null)
    fun moveGuestsToGroup(guestsToMove: List<Guest>, toGroup: Int)
    fun addTable(eventId: Int, table: GuestTable)
    fun isSelectionMode(): Boolean
}
