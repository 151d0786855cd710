package net.wellavik.planner.multi.guestlist.presentation.commons.model

/**
 * A group of the guest list. The all-guests group (id 0) and status groups are built by the app
 * and can't be edited.
 */
open class GuestListGroup(val id: Int, val name: String? = null) {

    open fun canEdit(): Boolean = id != allGroupId()

    companion object {
        @JvmStatic
        fun allGroupId(): Int = 0
    }
}
