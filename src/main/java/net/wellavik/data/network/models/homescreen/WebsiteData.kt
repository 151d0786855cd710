/*
 * Website link with a title and URL; displayUrl is nullable.
 */
package net.wellavik.data.network.models.homescreen

data class WebsiteData(
    val title: String,
    val url: String,
    val displayUrl: String?,
    val highlighted: Boolean
)
