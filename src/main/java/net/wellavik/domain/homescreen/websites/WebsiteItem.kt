package net.wellavik.domain.homescreen.websites

/**
 * A website design offered on the card while the couple has none.
 */
data class WebsiteItem(val title: String?, val url: String?)
