package net.wellavik.domain.homescreen.websites

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The wedding-website card: whether the couple's website is created, being customised or not
 * started, with the texts, images and actions of that state and the event tracked on show.
 */
data class WebsiteModel(
    val title: String?,
    val status: Status,
    val description: String?,
    val mirrored: Boolean?,
    val primaryImage: String?,
    val secondaryImage: String?,
    val mainAction: Action?,
    val editAction: Action?,
    val shareAction: Action?,
    val websites: List<WebsiteItem>?,
    val analyticsEvent: GoogleAnalyticsEvent?,
) {
    enum class Status { CREATED, CUSTOMIZATION, EMPTY }

    data class Action(val text: String?, val url: String? = null)
}
