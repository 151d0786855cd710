package net.wellavik.planner.multi.checklist.presentation.commons.models

/**
 * The banner of a task: the answer holds at most one kind, and value gives the one it holds
 * (None when there is none). The instance kept is the one parsed, so deals set on it stay.
 */
data class Banner(
    private val generic: Generic? = null,
    private val button: Button? = null,
    private val website: Website? = null,
    private val accommodation: Accommodation? = null,
    private val deals: Deals? = null,
) {
    val value: Any
        get() = generic ?: button ?: website ?: accommodation ?: deals ?: None

    data class Link(val title: String, val url: String)

    data class Image(val url: String)

    data class Generic(val title: String, val subtitle: String, val image: Image, val subtitleImage: String?, val button: Link)

    data class Button(val title: String, val url: String)

    data class Website(val title: String, val imageUrl: String, val button: Link)

    /**
     * checkIn and checkOut are yyyy-MM-dd, empty until chosen; the button URL is the booking search.
     */
    data class Accommodation(
        val title: String,
        val subtitle: String,
        val zipCode: String,
        val checkIn: String,
        val checkOut: String,
        val button: Link,
    )

    data class Deals(val title: String, val link: Link, var deals: List<Deal>)

    object None
}
