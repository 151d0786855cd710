package net.wellavik.planner.multi.guestlist.presentation.commons.model

/**
 * The couple's wedding as the online invitation shows it; date in seconds.
 */
data class WeddingInfo(
    val userName: String? = null,
    val partnerName: String? = null,
    val location: String? = null,
    val date: Long? = null
)
