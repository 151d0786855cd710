/*
 * Venue of a user; name, id and listed are mutable, while category is read-only.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemoteVenue(
    var name: String? = null,
    var id: Int? = null,
    var listed: Boolean? = null,
    val category: RemoteCategory? = null
)
