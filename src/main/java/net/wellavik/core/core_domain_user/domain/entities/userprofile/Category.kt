/*
 * Holds a venue category's id, icon, description and two URLs, all nullable.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class Category (

    val id: Int? = null,
    val icon: String? = null,
    val description: String? = null,
    val url: String? = null,
    val toolsUrl: String? = null

)
