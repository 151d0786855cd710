package net.wellavik.planner.multi.guestlist.presentation.commons.model

import com.google.gson.annotations.SerializedName

/**
 * A guest row; status is the attendance in the event the list was read for (0, 1, 2 on the wire).
 */
data class Guest(
    val id: Int,
    val name: String? = null,
    val email: String? = null,
    val groupId: Int? = null,
    val parentGuestId: Int? = null,
    val status: Status? = null
) {
    enum class Status {
        @SerializedName("0") PENDING,
        @SerializedName("1") ATTENDING,
        @SerializedName("2") DECLINED
    }
}
