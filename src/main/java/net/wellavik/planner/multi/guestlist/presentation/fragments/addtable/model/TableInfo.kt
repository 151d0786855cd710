package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable

/**
 * The table edited (null when one is added) and the table types to pick from.
 */
class TableInfo(val table: GuestTable?, val tableItemList: List<TableItem>)
