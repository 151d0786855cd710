/*
 * A domain guest with non-null id and name; the other fields are optional.
 */
package net.wellavik.core.domain.guest.domain.entities.guestinfo

data class GuestEntity(
    val id: Int,
    val name: String,
    val email: String?,
    val groupId: Int?,
    val parentGuestId: Int?,
    val status: Int?
)
