package net.wellavik.domain.homescreen.guestlist

/**
 * type is one of GuestListFilter's values.
 */
data class GuestCount(
    val title: String,
    val quantity: Int,
    val type: String
)
