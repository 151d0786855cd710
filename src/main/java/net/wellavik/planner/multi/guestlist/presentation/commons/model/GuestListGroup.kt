package net.wellavik.planner.multi.guestlist.presentation.commons.model

import com.google.gson.annotations.SerializedName

/**
 * A group of the guest list. The all-guests group (id 0) and status groups are built by the app
 * and can't be edited. An event's lists and menus are read as groups too (their title as name).
 */
open class GuestListGroup(
    val id: Int,
    @SerializedName(value = "name", alternate = ["title"]) val name: String? = null
) {

    open fun canEdit(): Boolean = id != allGroupId()

    companion object {
        @JvmStatic
        fun allGroupId(): Int = 0
    }
}
