package net.wellavik.planner.multi.guestlist.presentation.commons.model

import com.google.gson.annotations.SerializedName

/**
 * A table of an event's seating chart; a generic table has a free name.
 */
data class GuestTable(
    val id: Int? = null,
    val name: String? = null,
    val size: Int = 0,
    val type: Type = Type.GENERIC
) {
    enum class Type {
        @SerializedName("generic") GENERIC,
        @SerializedName("round") ROUND,
        @SerializedName("square") SQUARE,
        @SerializedName("rectangular") RECTANGULAR
    }
}
