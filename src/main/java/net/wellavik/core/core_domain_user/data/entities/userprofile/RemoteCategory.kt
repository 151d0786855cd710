/*
 * Category of a venue, with an id, an icon, a description and two URLs, all nullable.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemoteCategory(
    val id: Int? = null,
    val icon: String? = null,
    val description: String? = null,
    val url: String? = null,
    val toolsUrl: String? = null
)
