package net.wellavik.domain.homescreen.deals

/**
 * A special offer: its image and texts, and whether a request for it is in progress.
 */
data class Deal(
    val id: Int,
    val image: String?,
    val headline: String?,
    val text: String?,
    var busy: Boolean,
)
