package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable

sealed class AddTableContent {
    class TableInfoLoaded(val tableInfo: TableInfo) : AddTableContent()

    /** The table to add or save, handed to the caller. */
    class TableSelected(val table: GuestTable) : AddTableContent()

    /** The edited table is to be removed. */
    object Continue : AddTableContent()
}
