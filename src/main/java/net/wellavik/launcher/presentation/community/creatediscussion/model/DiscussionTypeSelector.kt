package net.wellavik.launcher.presentation.community.creatediscussion.model

/**
 * The web page's list of discussion types, parsed by Gson: each item carries the message posted
 * back to the page and an optional tracking URL.
 */
data class DiscussionTypeSelector(
    val title: String?,
    val items: List<Item>
) {
    data class Item(
        val title: String?,
        val message: String,
        val url: String?
    )
}
