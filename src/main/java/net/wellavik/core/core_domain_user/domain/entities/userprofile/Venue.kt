/*
 * Holds a venue's name, id, listed flag and category; only category is read-only.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class Venue (

    var name: String? = null,
    var id: Int? = null,
    var listed: Boolean? = null,
    val category: Category? = null

)
