package net.wellavik.launcher.presentation.homescreen.model.alert

/**
 * A bottom alert of the home screen and the delay before it may appear; an empty type is no alert.
 * The main screen shows [title] and opens [url] on a tap; [imageUrl] only for link-accounts alerts.
 */
data class Alert(
    val type: String = "",
    val appearanceDelay: Long? = null,
    val title: String = "",
    val url: String = "",
    val imageUrl: String? = null
)
