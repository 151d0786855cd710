package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable

/**
 * A table type to pick, with the seats it takes and its default.
 */
data class TableItem(val type: GuestTable.Type, val minSize: Int, val maxSize: Int, val size: Int)
