package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class AddTableError : ErrorResponse() {
    /** The seating chart has no table left to remove. */
    object NoTables : AddTableError()

    class InvalidTableSize(val min: Int, val max: Int) : AddTableError()

    /** The table to edit or remove isn't known. */
    object MissingTable : AddTableError()

    object Retry : AddTableError()

    object Unexpected : AddTableError()
}
